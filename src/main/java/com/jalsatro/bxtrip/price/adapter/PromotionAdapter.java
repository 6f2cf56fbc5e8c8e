/*
 * Lists promotions from map records, each row showing an image loaded with Picasso through a
 * CircleTransform, a title, an activity name, and booking and travel date ranges. getView recycles
 * views through a ViewHolder kept as the tag. It trims each timestamp to its first ten characters
 * and writes the ranges after fixed Chinese labels for booking time and travel time. The list is
 * held by reference and swapped by setItems without notifying the view.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class PromotionAdapter extends BaseAdapter{
    private Context context;
    private List<Map<String,Object>> items;

    public PromotionAdapter(Context context, List<Map<String,Object>> items){
        this.items = items;
        this.context = context;
    }

    public Map<String,Object> getItemData(int i){
        return items.get(i);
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
        return getItemData(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View topView = convertView;
        final PromotionAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new PromotionAdapter.ViewHolder();

            topView = LayoutInflater.from(context).inflate(R.layout.item_prm_list, null);

            holder.imageView = (ImageView) topView.findViewById(R.id.item_prm_img);
            holder.titleView = (TextView) topView.findViewById(R.id.item_prm_title_tv);
            holder.activityNameView = (TextView) topView.findViewById(R.id.item_prm_title_tv1);
            holder.bookingTimeView = (TextView) topView.findViewById(R.id.item_prm_title_tv2);
            holder.travelTimeView = (TextView) topView.findViewById(R.id.item_prm_title_tv3);

            topView.setTag(holder);
        } else {
            holder = (PromotionAdapter.ViewHolder) convertView.getTag();
        }

        Map<String,Object> item = items.get(position);

        String title = item.get("title") == null ? "" : item.get("title").toString();
        String activityName = item.get("activityName") == null ? "" : item.get("activityName").toString();
        // A present value must be at least ten characters long or substring throws; a string
        // shaped like "YYYY-MM-DD hh:mm:ss" keeps only its "YYYY-MM-DD" part, and a missing one
        // leaves that side of the range empty.
        String bookBeginTime = item.get("bookingBeginTime") == null ? "" : item.get("bookingBeginTime").toString().substring(0, 10);
        String bookEndTime = item.get("bookingEndTime") == null ? "" : item.get("bookingEndTime").toString().substring(0, 10);
        String triBeginTime = item.get("travelBeginTime") == null ? "" : item.get("travelBeginTime").toString().substring(0, 10);
        String triEndtime = item.get("travelEndTime") == null ? "" : item.get("travelEndTime").toString().substring(0, 10);
        // A missing URL becomes empty here and is turned into null when the image is loaded.
        String imgUrl = item.get("imgUrl") == null?"":item.get("imgUrl").toString();



        // Picasso rejects an empty path but accepts null, so a blank or whitespace-only URL is
        // passed as null and no image is fetched; calling into on a recycled ImageView also
        // replaces any load still pending for the row it showed before.
        Picasso.with(context).load(imgUrl.trim().isEmpty() ? null : imgUrl).transform(new CircleTransform(10)).into(holder.imageView);
        holder.titleView.setText(title);
        holder.activityNameView.setText(activityName);
        // The two dates are joined by a single space, so a missing begin time leaves a leading
        // space before the end date.
        holder.bookingTimeView.setText("【订票时间】"+bookBeginTime+" "+bookEndTime);
        holder.travelTimeView.setText("【出行时间】"+triBeginTime+" "+triEndtime);

        return topView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView activityNameView;
        TextView bookingTimeView;
        TextView travelTimeView;

    }
}
