/*
 * Fills each row of a swipeable price-reminder list from a list of string-keyed maps, one map per
 * row. getView inflates the row layout only when no recycled view is given, caches its widgets in
 * a ViewHolder stored as the view's tag, then reads route, time range, price and two status flags
 * from that row's map. The two flags pick one of four looks: isObsolete chooses grey or normal
 * colours and icons, and isPull chooses the status text and whether the arrow shows. The backing
 * list is held by reference, shared with whoever passes it in or calls setList.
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

public class PriceRemindListAdapter extends BaseSwipeListAdapter {

    /**
     * Must be non-null before getCount or getView run, or they throw NullPointerException.
     */
    private List<Map<String, Object>> list;
    private Context context;
    public List<Map<String, Object>> getList() {
        return list;
    }
    /**
     * Only swaps the reference; the list view shows the new rows after the caller calls
     * notifyDataSetChanged, which this method does not do.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }
    public PriceRemindListAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * Caches the row's widgets so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        TextView fromTv, toTv, timeTv, priceTv, statusTv;  //  出发地，目的地，起止时间，价格，状态
        TextView timeTitleTv, priceTitleTv; // 时间标题，价格标题
        ImageView flightImg; // 中间的飞机图标
        ImageView placeImg; // 出发地，目的地下方图标
        ImageView arrowImg; // 箭头
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return super.isSwipeEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the holder saved at that earlier inflation is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_price_remind_list, null);

            holder.fromTv =  convertView.findViewById(R.id.item_price_remind_from);
            holder.toTv = convertView.findViewById(R.id.item_price_remind_to);
            holder.timeTv = convertView.findViewById(R.id.item_price_remind_time);
            holder.priceTv = convertView.findViewById(R.id.item_price_remind_price);
            holder.statusTv = convertView.findViewById(R.id.item_price_remind_status);
            holder.timeTitleTv = convertView.findViewById(R.id.item_price_remind_time_title);
            holder.priceTitleTv = convertView.findViewById(R.id.item_price_remind_price_title);
            holder.arrowImg = convertView.findViewById(R.id.item_price_remind_icon1); // 箭头
            holder.flightImg = convertView.findViewById(R.id.item_price_remind_icon); // 飞机
            holder.placeImg = convertView.findViewById(R.id.item_price_remind_place_img); // 出发地目的地下方图标

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);

        // These four keys have no null check: a missing key or null value makes toString throw
        // NullPointerException, so every map must carry them.
        String from = map.get("dptName").toString();
        String to = map.get("arrName").toString();
        String startTime = map.get("startTime").toString();
        String endTime = map.get("endTime").toString();
        // A missing price becomes an empty string and is shown as "--", as is an empty value; any
        // other value gets a yuan sign, e.g. 680 shows as "￥680".
        String price = map.get("price") == null ? "":map.get("price").toString();
        // Missing flags default to isPull "1" and isObsolete "0", so a row with neither key takes
        // the grey styling with the not-found status text.
        String isPull = map.get("isPull") == null ? "1":map.get("isPull").toString();; // 是否找到低价
        String isObsolete = map.get("isObsolete") == null ? "0":map.get("isObsolete").toString(); // 是否已过期

        holder.fromTv.setText(from);
        holder.toTv.setText(to);
        holder.timeTv.setText(startTime + "~" + endTime);
        if (price.equals("")) {
            holder.priceTv.setText("--");
        } else {
            holder.priceTv.setText("￥" + price);
        }
        
        // Only the exact string "0" selects the grey colours and disabled icons; any other value,
        // such as "1", takes the normal branch. Each branch sets every text colour, both icons,
        // the status text and the arrow's visibility, because a recycled row still carries the
        // look of whatever row it showed last.
        if (isObsolete.equals("0")) { // 已过期
            holder.fromTv.setTextColor(Color.parseColor("#bbbbbb"));
            holder.toTv.setTextColor(Color.parseColor("#bbbbbb"));
            holder.timeTv.setTextColor(Color.parseColor("#bbbbbb"));
            holder.priceTv.setTextColor(Color.parseColor("#bbbbbb"));
            holder.timeTitleTv.setTextColor(Color.parseColor("#e4e4e4"));
            holder.priceTitleTv.setTextColor(Color.parseColor("#e4e4e4"));

            holder.flightImg.setImageResource(R.mipmap.icon_remind_content_plane_disabled);
            holder.placeImg.setImageResource(R.mipmap.icon_content_oneway_darkgray_disabled);

            // "0" means a fare was found, so the arrow is shown with its disabled image; otherwise
            // it is made INVISIBLE rather than GONE, so the row keeps the arrow's space.
            if(isPull.equals("0")) { // 找到机票
                holder.statusTv.setTextColor(Color.parseColor("#fdc2c3"));
                String sts = context.getString(R.string.priceHasFind);;
                holder.statusTv.setText(sts);
                holder.arrowImg.setVisibility(View.VISIBLE);
                holder.arrowImg.setImageResource(R.mipmap.icon_discover_go_disabled);
            } else { // 未找到
                holder.statusTv.setTextColor(Color.parseColor("#fdc2c3"));
                String sts = context.getString(R.string.priceNotFind);;
                holder.arrowImg.setVisibility(View.INVISIBLE);
                holder.statusTv.setText(sts);
            }

        } else {  // 未过期
            holder.fromTv.setTextColor(Color.parseColor("#333333"));
            holder.toTv.setTextColor(Color.parseColor("#333333"));
            holder.timeTv.setTextColor(Color.parseColor("#333333"));
            holder.priceTv.setTextColor(Color.parseColor("#333333"));
            holder.timeTitleTv.setTextColor(Color.parseColor("#bbbbbb"));
            holder.priceTitleTv.setTextColor(Color.parseColor("#bbbbbb"));

            holder.flightImg.setImageResource(R.mipmap.icon_remind_content_plane);
            holder.placeImg.setImageResource(R.mipmap.icon_content_oneway_darkgray);

            // Same split as the grey branch, but with the active arrow image and a red status for
            // a found fare, and blue "finding" text otherwise.
            if(isPull.equals("0")) { // 找到机票
                holder.statusTv.setTextColor(Color.parseColor("#fb6669"));
                String sts = context.getString(R.string.priceHasFind);;
                holder.statusTv.setText(sts);
                holder.arrowImg.setVisibility(View.VISIBLE);
                holder.arrowImg.setImageResource(R.mipmap.icon_discover_go);
            } else { // 正在搜索
                holder.statusTv.setTextColor(Color.parseColor("#40a8ff"));
                String sts = context.getString(R.string.priceFinding);
                holder.statusTv.setText(sts);
                holder.arrowImg.setVisibility(View.INVISIBLE);
            }


        }

        return convertView;
    }
}
