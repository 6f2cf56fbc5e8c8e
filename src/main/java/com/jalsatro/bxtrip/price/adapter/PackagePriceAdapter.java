/*
 * Shows each channel name with either its package price or its lowest price, depending on the
 * showPackage flag, in the same row layout as the order list. Rows are recycled through a
 * ViewHolder stored as the view's tag. Each bind rewrites both texts and the book button's click
 * handler, so a reused row reports its current position to the ItemClickListener. The flag and the
 * list are plain fields read during getView, so changes to either appear only once rows rebind.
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

public class PackagePriceAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;
    private ItemClickListener listener;
    /**
     * False until setShowPackage is called, so rows start out showing "lowestPrice".
     */
    private boolean showPackage;

    public PackagePriceAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public interface ItemClickListener {
        void onItemClick(int i);
    }



    public List<Map<String, Object>> getItems() {
        return items;
    }

    /**
     * Has no empty-list check; any index outside the list fails in List.get.
     */
    public Map<String, Object> getItemData(int i) {
        return items.get(i);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    /**
     * Only stored; visible rows switch prices only after a rebind, for example through
     * notifyDataSetChanged.
     */
    public void setShowPackage(boolean showPackage) {
        this.showPackage = showPackage;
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
            holder.priceView = (TextView) topView.findViewById(R.id.one_way_detail_original_price);
            holder.bookButton = (TextView) topView.findViewById(R.id.item_one_way_detail_book);

            topView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);

        String name = item.get("channelName") == null ? "" : item.get("channelName").toString();

        // Both branches read a Double from the chosen key, truncate it to an int and fall back to
        // 0 when the key is absent; for example, a "pakeagePrice" of 1280.5 shows "1280".
        if (showPackage){
            int price;
            if (item.get("pakeagePrice") == null) {
                price = 0;
            } else {
                price = (int) ((Double) item.get("pakeagePrice")).doubleValue();
            }
            holder.priceView.setText(price + "");
        }else{
            int price;
            if (item.get("lowestPrice") == null) {
                price = 0;
            } else {
                price = (int) ((Double) item.get("lowestPrice")).doubleValue();
            }
            holder.priceView.setText(price + "");
        }
        holder.originalName.setText(name);

        // A fresh handler on each bind captures this call's final position; keeping the recycled
        // view's old handler would report the row it showed before.
        holder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return topView;
    }

    class ViewHolder {
        TextView originalName;
        TextView priceView;
        TextView bookButton;
    }

}
