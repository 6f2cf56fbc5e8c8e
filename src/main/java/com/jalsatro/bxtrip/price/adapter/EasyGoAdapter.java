/*
 * Binds a list of map records to grid cells, each showing a departure city, an arrival city and a
 * price prefixed with the yuan sign. getView inflates a cell only when the grid offers no recycled
 * view, keeps its three text views in a ViewHolder stored as the view's tag, and rebinds them from
 * the record at the given position. The adapter holds the list by reference, so getCount, getItem
 * and getView all read whatever list setItems last installed.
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

public class EasyGoAdapter extends BaseAdapter{
    private Context context;
    private List<Map<String,Object>> items;

    public EasyGoAdapter(Context context,List<Map<String,Object>> items){
        this.items = items;
        this.context = context;
    }

    public Map<String, Object> getItemData(int i) {
        return items.get(i);
    }


    /**
     * Swaps the list reference only; the grid shows the new rows once it rebinds, for example
     * after notifyDataSetChanged.
     */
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
        final EasyGoAdapter.ViewHolder holder;
        // Only a freshly inflated cell gets a new holder; a recycled one already carries the
        // holder that this branch stored as its tag.
        if (convertView == null) {
            holder = new EasyGoAdapter.ViewHolder();

            topView = LayoutInflater.from(context).inflate(R.layout.item_grid_easy_go, null);

            holder.departureView = (TextView) topView.findViewById(R.id.item_grid_easy_go_dpt);
            holder.destinationView = (TextView) topView.findViewById(R.id.item_grid_easy_go_des);
            holder.priceView = (TextView) topView.findViewById(R.id.item_grid_easy_go_price);

            topView.setTag(holder);
        } else {
            holder = (EasyGoAdapter.ViewHolder) convertView.getTag();
        }

        Map<String,Object> item = items.get(position);

        // Missing keys become empty strings, so a record without "price" shows just "￥".
        String departure = item.get("dcityname") == null ? "" : item.get("dcityname").toString();
        String price = item.get("price") == null ? "" : item.get("price").toString();
        String destination = item.get("acityname") == null ? "" : item.get("acityname").toString();


        holder.departureView.setText(departure);
        holder.destinationView.setText(destination);
        holder.priceView.setText("￥"+price);

        return topView;
    }

    class ViewHolder {
        TextView departureView;
        TextView destinationView;
        TextView priceView;
    }
}
