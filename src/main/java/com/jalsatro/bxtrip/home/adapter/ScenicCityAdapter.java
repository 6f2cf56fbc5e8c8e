/*
 * Binds scenic spot rows, each a Map with scenicName, introduce and picUrl, to two alternating
 * layouts: even positions use item_scenic_city_list and odd ones item_scenic_city_list_left.
 * Declaring two view types makes the list recycle each layout only into rows of the same type, so
 * the holder in a recycled view's tag always matches its layout. Images load through Picasso with
 * a CircleTransform and fall back to pic_scenic_img.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 景点列表
 */

public class ScenicCityAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private Context context;

    public ScenicCityAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getRow(int position){
        return items.get(position);
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when setItems replaces the list.
        return i;
    }



    @Override
    public int getItemViewType(int position) {
        // Parity alone decides the type: position 4 is type 0 and position 7 is type 1.
        if(position%2==0) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, here 0 and 1, for the list to keep a
        // separate recycle pool per layout.
        return 2;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        int viewType = getItemViewType(i);

        // Both layouts declare the same three ids, so one ViewHolder class serves either type.
        if(viewType == 0){
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_scenic_city_list,null);
                holder.img = (ImageView) view.findViewById(R.id.item_scenic_city_img);
                holder.titleTv = (TextView) view.findViewById(R.id.item_scenic_city_title);
                holder.infoTv = (TextView) view.findViewById(R.id.item_scenic_city_info);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
        }else{
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_scenic_city_list_left,null);
                holder.img = (ImageView) view.findViewById(R.id.item_scenic_city_img);
                holder.titleTv = (TextView) view.findViewById(R.id.item_scenic_city_title);
                holder.infoTv = (TextView) view.findViewById(R.id.item_scenic_city_info);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
        }

        Map<String, Object> item = items.get(i);
        // A missing name, introduction or picture URL is shown as an empty string.
        String title = item.get("scenicName") == null?"":item.get("scenicName").toString();
        String info = item.get("introduce") == null?"":item.get("introduce").toString();
        String imgStr = item.get("picUrl") == null?"":item.get("picUrl").toString();
        holder.titleTv.setText(title);
        holder.infoTv.setText(info);
        // An empty picUrl shows pic_scenic_img directly; otherwise Picasso uses it as placeholder
        // and error image and applies a CircleTransform given 5dp converted to pixels for the
        // current screen density.
        if(imgStr.equals("")){
            holder.img.setImageResource(R.mipmap.pic_scenic_img);
        }else{
            Picasso.with(context)
                    .load(imgStr)
                    .placeholder(R.mipmap.pic_scenic_img)
                    .error(R.mipmap.pic_scenic_img)
                    .transform(new CircleTransform(DensityUtils.dp2px(context,5.0F)))
                    .into(holder.img);
        }
        return view;
    }

    class ViewHolder{
        TextView titleTv;
        TextView infoTv;
        ImageView img;

    }
}
