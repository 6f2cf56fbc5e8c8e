/*
 * Fills a list of booking channels from map records, each row showing the channel name, a
 * whole-number price and a book button. Rows are recycled through a ViewHolder kept as the view's
 * tag. Every bind rewrites the texts and attaches a new click handler, so a reused row reports its
 * current position. Tapping book passes that position to the listener set with
 * setItemClickListener, and the caller looks the record up again through getItemData or getItems.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;
    private ItemClickListener listener;

    public OrderListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Callback for the book button; it receives the row position, which indexes the current items
     * list.
     */
    public interface ItemClickListener {
        void onItemClick(int i);
    }



    public List<Map<String, Object>> getItems() {
        return items;
    }

    /**
     * Returns null on an empty list instead of indexing it; on a non-empty list an out-of-range
     * index still fails in List.get.
     */
    public Map<String, Object> getItemData(int i) {
        if (items.size() > 0) {
            return items.get(i);
        }else{
            return null;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            topView = LayoutInflater.from(context).inflate(R.layout.item_one_way_detail_order_list, null);

            holder.originalName = (TextView) topView.findViewById(R.id.one_way_detail_original_name);
            holder.originalPrice = (TextView) topView.findViewById(R.id.one_way_detail_original_price);
            holder.bookButton = (TextView) topView.findViewById(R.id.item_one_way_detail_book);

            topView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String,Object> item = items.get(position);

        String name = item.get("channelName") == null ? "" : item.get("channelName").toString();
        int price;
        if (item.get("price") == null){
            price = 0;
        }else{
            // The price entry must be a Double; the int cast drops the fraction, so 899.9 shows as
            // "899", and a missing price shows "0".
            price = (int) ((Double) item.get("price")).doubleValue();
        }

        holder.originalPrice.setText(price+"");
        holder.originalName.setText(name);

        holder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after the rows were drawn
                // still receives taps; with none set the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return topView;
    }

    class ViewHolder {
        TextView originalName;
        TextView originalPrice;
        TextView bookButton;
    }

}
