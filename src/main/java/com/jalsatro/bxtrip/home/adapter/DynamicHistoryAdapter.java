/*
 * Shows a list of saved search-history strings, either flight numbers or routes, with a delete
 * control on each row. getView reuses inflated rows through ViewHolder tags. A tap on delete
 * removes the entry through FlightTrendsHelper and reloads the stored history. It then pushes that
 * history into the adapter given to setAdapter and asks it to redraw, so setAdapter must be called
 * before any delete tap.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.FlightTrendsHelper;

public class DynamicHistoryAdapter extends BaseAdapter {
    private Context context;
    private String[] list;
    /**
     * Adapter that is refreshed after a delete; only setAdapter sets it, not the constructor.
     */
    private DynamicHistoryAdapter adapter;
    private int type;//0: flight numbers, otherwise routes

    public DynamicHistoryAdapter(Context context, String[] list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    public void setAdapter(DynamicHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return list == null?0:list.length;
    }

    @Override
    public String getItem(int i) {
        if (list==null){
            return null;
        }else {
            return list[i];
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_flight, null);
            holder.delLayout = (LinearLayout) view.findViewById(R.id.item_dynamic_flight_no_del);
            holder.textView = (TextView) view.findViewById(R.id.item_dynamic_flight_no_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list!=null){
            final String str = list[i];
            if (!"".equals(str)){
                if (type == 0){
                    holder.textView.setText(str);
                }else {
                    // A route entry holds two parts joined by '@', each with a display name before
                    // '&'. The label joins the two names, so 'A&x@B&y' shows as 'A-B'. Every route
                    // entry must contain '@'.
                    String[] aa = str.split("@");
                    String data = aa[0].split("&")[0]+"-"+aa[1].split("&")[0];
                    holder.textView.setText(data);
                }

                // str is final, so the listener removes exactly the entry this row showed when it
                // was bound. The listener is set again on every bind because rows are reused.
                holder.delLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 0){
                            FlightTrendsHelper.removeFlightHistory(context, str);
                            // The stored history is reloaded after the removal rather than the
                            // array being edited in place, so the list shows what
                            // FlightTrendsHelper now returns.
                            String[] history = FlightTrendsHelper.getFlightHistory(context);
                            adapter.setList(history);
                        }else {
                            FlightTrendsHelper.removeTrendsHistory(context, str);
                            String[] history = FlightTrendsHelper.getTrendsHistory(context);
                            adapter.setList(history);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Blank entries get an empty label and no delete listener, which clears what a
                // recycled row held from an earlier entry.
                holder.textView.setText("");
                holder.delLayout.setOnClickListener(null);
            }
        }

        return view;
    }

    class ViewHolder {
        LinearLayout delLayout;
        TextView textView;
    }
}
