/*
 * Lists named entries with a check mark for a dialog, reading each row from a map with "name" and
 * "check" values. Rows reuse recycled views through a ViewHolder kept in the view's tag, so
 * inflation and view lookup happen once per recycled view. setItems only swaps the list reference,
 * so the caller has to request a redraw for the new items to appear.
 */
package com.jalsatro.bxtrip.world.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

public class CheckListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;

    public CheckListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the live list, not a copy, so edits to it show up after the next redraw.
     */
    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getItemMap(int position) {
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
    public Object getItem(int position) {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_check_list, null);
            holder.nameView = convertView.findViewById(R.id.item_dlg_check_name);
            holder.checkImage = convertView.findViewById(R.id.item_dlg_check_img);

            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated, so this cast
            // holds while only this adapter supplies the views.
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);

        // Values are compared through toString, so the "check" entry may hold any object whose
        // text is "yes"; a missing entry throws.
        if (item.get("check").toString().equals("yes")) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE frees the image's space in the row's layout.
            holder.checkImage.setVisibility(View.GONE);
        }

        String name = item.get("name").toString();
        holder.nameView.setText(name);

        return convertView;
    }

    /**
     * Caches the two child views of a row so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView nameView;
        ImageView checkImage;
    }
}
