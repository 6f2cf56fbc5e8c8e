/*
 * Renders price-alert entries in a swipeable list, each row showing departure and arrival city
 * names, a time range, a price and a status line with icons. getView recycles views through a
 * ViewHolder stored as the tag. It then picks one of four styles from two string flags:
 * "isObsolete" selects the muted or the normal palette, and "isPull" selects the found or the
 * pending status. The list is held by reference and read by getCount, getItem and getView, so
 * setItems takes effect once the list rebinds.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.widget.swipelistview.BaseSwipeListAdapter;

import java.util.List;
import java.util.Map;

public class PriceRemindAdapter extends BaseSwipeListAdapter {
    private Context context;
    private List<Map<String,Object>> items;

    /**
     * Takes the list before the context, the reverse order of the other adapters in this package.
     */
    public PriceRemindAdapter(List<Map<String,Object>> items, Context context){
        this.items = items;
        this.context = context;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getItemData(int i) {
        return items.get(i);
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    /**
     * Defers to BaseSwipeListAdapter for every position and adds no rule of its own.
     */
    @Override
    public boolean isSwipeEnabled(int position) {
        return super.isSwipeEnabled(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View topView = convertView;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            topView = LayoutInflater.from(context).inflate(R.layout.item_price_remind_list, null);

            holder.fromView = (TextView) topView.findViewById(R.id.item_price_remind_from);
            holder.toView = (TextView) topView.findViewById(R.id.item_price_remind_to);
            holder.timeView = (TextView) topView.findViewById(R.id.item_price_remind_time);
            holder.priceView = (TextView) topView.findViewById(R.id.item_price_remind_price);
            holder.statusView = (TextView) topView.findViewById(R.id.item_price_remind_status);
            holder.timeTitleView = (TextView) topView.findViewById(R.id.item_price_remind_time_title);
            holder.priceTitleView = (TextView) topView.findViewById(R.id.item_price_remind_price_title);

            holder.foundIcon = (ImageView) topView.findViewById(R.id.item_price_remind_icon1);
            holder.remindIcon = (ImageView) topView.findViewById(R.id.item_price_remind_icon);
            holder.placeIcon = (ImageView) topView.findViewById(R.id.item_price_remind_place_img);


            topView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String,Object> item = items.get(position);

        // These four keys must be present: unlike price and the two flags, they are read without a
        // null check, so a record missing any of them throws here.
        String dptCity = item.get("dptName").toString();
        String arrCity = item.get("arrName").toString();
        String startTime = item.get("startTime").toString();
        String endTime = item.get("endTime").toString();

        String price;
        if (item.get("price") == null){
            price = "";
        }else {
            price = item.get("price").toString();
        }
        // A missing "isPull" counts as "1", so the row shows the not-yet-found status for its
        // palette.
        String isPull;
         if ( item.get("isPull") == null){
            isPull = "1";
        }else {
             isPull = item.get("isPull").toString();
        }
        // A missing "isObsolete" counts as "0", which selects the muted palette and disabled icons
        // below.
        String isObsolete = item.get("isObsolete") == null ? "0" : item.get("isObsolete").toString();

        holder.fromView.setText(dptCity);
        holder.toView.setText(arrCity);
        holder.timeView.setText(startTime+"~"+endTime);
        // A missing or empty price shows "--"; otherwise a value such as "560" shows as "￥560".
        holder.priceView.setText(price.equals("") ? "--" : "￥"+price);

        // Every branch sets every text colour, both fixed icons and the status, because a recycled
        // row still holds whatever the previous record set; skipping one would carry the old style
        // into this row.
        if (isObsolete.equals("0")){
            holder.fromView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.toView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.timeView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.priceView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.timeTitleView.setTextColor(Color.parseColor("#e4e4e4"));
            holder.priceTitleView.setTextColor(Color.parseColor("#e4e4e4"));
            holder.remindIcon.setImageResource(R.mipmap.icon_remind_content_plane_disabled);
            holder.placeIcon.setImageResource(R.mipmap.icon_content_oneway_darkgray_disabled);

            // In the muted palette both statuses share one text colour; "0" shows the found text
            // with the disabled go icon, and any other value shows the not-found text and hides
            // the icon.
            if (isPull.equals("0")){
                holder.statusView.setTextColor(Color.parseColor("#fdc2c3"));
                String text = context.getString(R.string.priceHasFind);
                holder.statusView.setText(text);
                holder.foundIcon.setVisibility(View.VISIBLE);
                holder.foundIcon.setImageResource(R.mipmap.icon_discover_go_disabled);
            }else {
                holder.statusView.setTextColor(Color.parseColor("#fdc2c3"));
                String text = context.getString(R.string.priceNotFind);
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between states.
                holder.foundIcon.setVisibility(View.INVISIBLE);
                holder.statusView.setText(text);
            }
        }else{
            holder.fromView.setTextColor(Color.parseColor("#333333"));
            holder.toView.setTextColor(Color.parseColor("#333333"));
            holder.timeView.setTextColor(Color.parseColor("#333333"));
            holder.priceView.setTextColor(Color.parseColor("#333333"));
            holder.timeTitleView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.priceTitleView.setTextColor(Color.parseColor("#bbbbbb"));
            holder.remindIcon.setImageResource(R.mipmap.icon_remind_content_plane);
            holder.placeIcon.setImageResource(R.mipmap.icon_content_oneway_darkgray);


            // In the normal palette, "0" shows the found text with the go icon, and any other
            // value shows the still-searching text in its own colour with the icon hidden.
            if (isPull.equals("0")){
                holder.statusView.setTextColor(Color.parseColor("#fb6669"));
                String text = context.getString(R.string.priceHasFind);
                holder.statusView.setText(text);
                holder.foundIcon.setVisibility(View.VISIBLE);
                holder.foundIcon.setImageResource(R.mipmap.icon_discover_go);
            }else {
                holder.statusView.setTextColor(Color.parseColor("#40a8ff"));
                String text = context.getString(R.string.priceFinding);
                holder.statusView.setText(text);
                holder.foundIcon.setVisibility(View.INVISIBLE);
            }


        }


        return topView;
    }




    class ViewHolder {
        TextView fromView;
        TextView toView;
        TextView timeView;
        TextView priceView;
        TextView statusView;
        TextView timeTitleView;
        TextView priceTitleView;
        ImageView foundIcon;
        ImageView remindIcon;
        ImageView placeIcon;
    }

}
