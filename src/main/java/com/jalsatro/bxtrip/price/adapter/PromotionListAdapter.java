/*
 * Binds promotion rows from a list of string-keyed maps, one per row, into a plain list view.
 * getView reuses a recycled row's cached ViewHolder when one exists, reads title, activity name,
 * booking and travel date ranges and an image URL from the row's map, and loads the image with
 * Picasso through a CircleTransform. Every key is optional: a missing or null value becomes an
 * empty string.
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

public class PromotionListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public PromotionListAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference, which must not be null; the caller needs notifyDataSetChanged for
     * the list view to redraw.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached row widgets, stored as the row view's tag so lookups run once per inflated view.
     */
    class ViewHolder {
        ImageView img;
        TextView titleTv, nameTv, orderTimeTv, dateTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prm_list, null);

            holder.img = (ImageView) convertView.findViewById(R.id.item_prm_img); // 图片
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_prm_title_tv); // 标题
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_prm_title_tv1); // 优惠产品
            holder.orderTimeTv = (TextView) convertView.findViewById(R.id.item_prm_title_tv2); // 预定时间
            holder.dateTv = (TextView) convertView.findViewById(R.id.item_prm_title_tv3); // 出行时间

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);
        String title       = map.get("title") == null ? "":map.get("title").toString();
        String name        = map.get("activityName") == null ? "":map.get("activityName").toString(); // 优惠品
        // Dates keep only their first ten characters; a non-null value shorter than ten characters
        // throws StringIndexOutOfBoundsException, so any date that is present must be at least
        // that long.
        String orderTimeF  = map.get("bookingBeginTime") == null ? "":map.get("bookingBeginTime").toString().substring(0,10); // 预定时间(起)
        String orderTimeT  = map.get("bookingEndTime") == null ? "":map.get("bookingEndTime").toString().substring(0,10); // 预定时间(止)
        String dateTimeF   = map.get("travelBeginTime") == null ? "":map.get("travelBeginTime").toString().substring(0,10); // 出行日期（起）
        String dateTimeT   = map.get("travelEndTime") == null ? "":map.get("travelEndTime").toString().substring(0,10); // 出行日期（止）
        String imgUrl   = map.get("imgUrl") == null ? "":map.get("imgUrl").toString();

        // A blank or missing URL is passed as null because Picasso throws on an empty path but
        // accepts null as no image; loading into a recycled ImageView also replaces any Picasso
        // request still pending from its previous row.
        Picasso.with(context).load(imgUrl.trim().isEmpty() ? null : imgUrl).transform(new CircleTransform(10)).into(holder.img);
        holder.titleTv.setText(title);
        holder.nameTv.setText(name);
        // Each range is start and end joined by a space; a missing end leaves the start followed
        // by a trailing space.
        holder.orderTimeTv.setText("【订票时间】" + orderTimeF + " " + orderTimeT);
        holder.dateTv.setText("【出行时间】" + dateTimeF + " " + dateTimeT);

        return convertView;
    }


}
