/*
 * Fills a grid of discounted ticket cells from Maps with acityname, price, ddate and drate. Each
 * cell is sized at inflation to itemWidth by half of gridHeight, so two rows of cells span
 * gridHeight. getView shows the price as a whole number after a currency sign, appends the
 * text_discount string to a non-empty rate, and shows the date without its first five characters,
 * followed by the weekday from DateUtils.getWeekday in parentheses.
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

/**
 * 特价机票
 */
public class SpecialTicketAdapter extends BaseAdapter{
    private List<Map<String, Object>> items;
    private Context context;
    private int gridHeight;
    private int itemWidth;

    public SpecialTicketAdapter(Context context, List<Map<String, Object>> items, int itemWidth, int gridHeight) {
        this.context = context;
        this.items = items;
        this.gridHeight = gridHeight;
        this.itemWidth = itemWidth;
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.child_item_special_ticket_grid,null);
            // Inflating with a null parent drops the XML root's layout parameters, so the size is
            // set here; a recycled cell keeps the size from its first inflation.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth,gridHeight/2);
            view.setLayoutParams(params);
            holder.cityTv = (TextView) view.findViewById(R.id.child_item_special_ticket_city);
            holder.priceTv = (TextView) view.findViewById(R.id.child_item_special_ticket_price);
            holder.rateTv = (TextView) view.findViewById(R.id.child_item_special_ticket_rate);
            holder.dateTv = (TextView) view.findViewById(R.id.child_item_special_ticket_date);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

         Map<String, Object> item = items.get(i);
        String city = item.get("acityname") == null?"":item.get("acityname").toString();
        // A present price must be a Double, truncated toward zero, so 388.6 shows ￥388; a missing
        // price shows ￥0.
        String price = "￥"+(int)((double)((item.get("price") == null?0.0:item.get("price")))) ;
        String date = item.get("ddate") == null?"":item.get("ddate").toString();
        String rate = item.get("drate") == null?"":item.get("drate").toString();


        holder.cityTv.setText(city);
        holder.priceTv.setText(price);
        // An empty rate stays empty so no discount suffix appears on its own.
        rate = rate.equals("")?rate:rate+context.getString(R.string.text_discount);
        holder.rateTv.setText(rate);
        // Dates of five characters or fewer are shown unchanged; longer ones drop the first five,
        // so yyyy-MM-dd becomes MM-dd, and if getWeekday throws ParseException the cell shows that
        // shortened date without a weekday.
        if(date.length()>5){
            String str = date.substring(5,date.length());
            try {
                String weekStr = DateUtils.getWeekday(date);
                str += "("+weekStr+")";
                holder.dateTv.setText(str);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dateTv.setText(str);
            }

        }else{
            holder.dateTv.setText(date);
        }



        return view;
    }

    private class ViewHolder{
        TextView cityTv;
        TextView priceTv;
        TextView rateTv;
        TextView dateTv;
    }
}
