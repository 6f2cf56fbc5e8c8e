/*
 * Fills a grid with text cells taken from each map's 'name' value. Cells are styled one way for
 * video entries and another for hot-search entries, depending on viewType. Cells are reused
 * through ViewHolder tags.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotSearchVideoAdapter extends BaseAdapter {
    private Context ctx;
    private List<Map<String,String>> list;
    private int viewType;//1:hotsearch 0:video

    public HotSearchVideoAdapter(Context ctx, List<Map<String,String>> list, int viewType) {
        this.ctx = ctx;
        this.list = list;
        this.viewType = viewType;
    }

    /**
     * Gives a new empty list when none is set, while getCount and getItem below expect a non-null
     * list.
     */
    public List<Map<String, String>> getList() {
        return list==null?new ArrayList<Map<String, String>>():list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String,String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            holder = new ViewHolder();
            view= LayoutInflater.from(ctx).inflate(R.layout.item_search_grid,null);
            holder.txtTv = (TextView) view.findViewById(R.id.item_search_grid_tv);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        String name = list.get(i).get("name");
        holder.txtTv.setText(name);
        // Both branches set colour, background and gravity, so a cell reused from the other style
        // is fully restyled. Type 0 gets white centred text on a drawable background; any other
        // value gets dark left-aligned text on white.
        if (viewType==0) {
            holder.txtTv.setTextColor(Color.parseColor("#ffffff"));
            holder.txtTv.setBackgroundResource(R.drawable.bg_search_video_grid);
            holder.txtTv.setGravity(Gravity.CENTER);
        } else {
            holder.txtTv.setTextColor(Color.parseColor("#333333"));
            holder.txtTv.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.txtTv.setGravity(Gravity.LEFT);
        }

        return view;
    }

    class ViewHolder {
        TextView txtTv;
    }
}
