/*
 * Fills a grid of text cells from maps, taking each cell's text from the "content" key. The mode
 * given at construction picks the style. Mode 0 draws white centered text on the
 * bg_search_video_grid drawable, and any other mode draws dark left-aligned text on a white
 * background.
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

import java.util.List;
import java.util.Map;

public class SearchGridAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;
    private int mode;

    public SearchGridAdapter(Context context, List<Map<String, Object>> items, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public Map<String, Object> getEntry(int i){
        return items.get(i);
    }

    public void setItems(List<Map<String, Object>> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null; setItems replaces the list without notifying, so the caller
        // refreshes the grid.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A new cell is inflated once and its label kept in the tag, and recycled cells reuse it.
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_search_grid, null);

            holder.label = view.findViewById(R.id.item_search_grid_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Each map must hold a "content" value, because toString is called on it directly.
        String text = items.get(i).get("content").toString();
        holder.label.setText(text);

        // Color, background and gravity are all set in both branches, so a recycled cell fully
        // takes on the current mode's look.
        if(mode == 0){
            holder.label.setTextColor(Color.parseColor("#ffffff"));
            holder.label.setBackgroundResource(R.drawable.bg_search_video_grid);
            holder.label.setGravity(Gravity.CENTER);
        }else{
            holder.label.setTextColor(Color.parseColor("#333333"));
            holder.label.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.label.setGravity(Gravity.LEFT);
        }

        return view;
    }

    class ViewHolder{
        TextView label;
    }
}
