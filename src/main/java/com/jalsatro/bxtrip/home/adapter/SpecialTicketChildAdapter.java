/*
 * Binds each map in a list to one grid cell that shows a city name, a whole-number price, an
 * optional discount label and a shortened date with its weekday. getView inflates a cell only when
 * no recycled one is passed in and caches its four text views in a ViewHolder tag. It then reads
 * the map's "acityname", "price", "drate" and "ddate" keys, and a missing key becomes empty text
 * or a zero price.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DateUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class SpecialTicketChildAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Cell width and full height from the caller; each inflated cell gets this width and half of
     * this height.
     */
    private int itemWidth;
    private int itemHeight;

    public SpecialTicketChildAdapter(Context context, List<Map<String, Object>> list, int width, int height) {
        this.context = context;
        this.list = list;
        this.itemHeight = height;
        this.itemWidth = width;
    }

    /**
     * Only swaps the list reference; nothing is redrawn here.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.child_item_special_ticket_grid, null);
            // Size is set only when a cell is inflated, so a recycled cell keeps the size it was
            // created with.
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight / 2));
            viewHolder.cityTv = (TextView) view.findViewById(R.id.child_item_special_ticket_city);
            viewHolder.priceTv = (TextView) view.findViewById(R.id.child_item_special_ticket_price);
            viewHolder.rateTv = (TextView) view.findViewById(R.id.child_item_special_ticket_rate);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.child_item_special_ticket_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = list.get(i);
        String acityname = "";
        if (map.get("acityname") != null) {
            acityname = map.get("acityname").toString();
        }
        // A present price must be a Double. It is truncated, not rounded, so 599.8 shows as ￥599,
        // and a missing price shows as ￥0.
        String price = "￥" + ((int) ((map.get("price") == null ? 0 : (double) map.get("price"))));
        String dddate = "";
        if (map.get("ddate") != null) {
            dddate = map.get("ddate").toString();
        }
        String rate = "";
        if (map.get("drate") != null) {
            rate = map.get("drate").toString();
        }

        viewHolder.cityTv.setText(acityname);
        viewHolder.priceTv.setText(price);
        // An empty rate leaves the label blank; otherwise the discount suffix from resources is
        // appended to the raw value.
        if (rate.equals("")) {
            viewHolder.rateTv.setText(rate);
        } else {
            rate = rate + context.getString(R.string.text_discount);
            viewHolder.rateTv.setText(rate);
        }
        // A value longer than five characters loses its first five, so a ten-character value keeps
        // its last five. DateUtils.getWeekday parses the full value, and if it throws
        // ParseException the short form is shown with no weekday. A value of five or fewer
        // characters is shown unchanged.
        if (dddate.length() > 5) {
            String shortDate = dddate.substring(5, dddate.length());
            try {
                String week = DateUtils.getWeekday(dddate);
                viewHolder.dateTv.setText(shortDate + "(" + week + ")");
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.dateTv.setText(shortDate);
            }
        } else {
            viewHolder.dateTv.setText(dddate);
        }

        return view;
    }

    private class ViewHolder {
        TextView cityTv;
        TextView priceTv;
        TextView rateTv;
        TextView dateTv;
    }
}
