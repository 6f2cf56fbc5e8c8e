/*
 * Lists saved history entries, each with a delete control, in one of two modes. Mode 0 shows an
 * entry as it is; other modes show a departure-destination pair parsed from the entry. A delete
 * removes the entry through FlightTrendsHelper and reloads the matching history. The new array is
 * then pushed into the parent adapter, which is refreshed, so setParentAdapter must be called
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

public class FlightNoAdapter extends BaseAdapter {

    private Context context;
    private String[] flights;
    private int mode;
    /**
     * Receives the reloaded array after a delete; it must be non-null by the time a delete is
     * tapped.
     */
    private FlightNoAdapter parentAdapter;

    public FlightNoAdapter(Context context, String[] flights, int mode){
        this.context = context;
        this.flights = flights;
        this.mode = mode;
    }

    /**
     * Returns null for a null array; otherwise the index must be in bounds.
     */
    public String getFlightNo(int i){
        if(flights == null)
            return null;
        return flights[i];
    }

    public void setParentAdapter(FlightNoAdapter parentAdapter){
        this.parentAdapter = parentAdapter;
    }

    public void setFlights(String[] flights){
        this.flights = flights;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list.
        return flights == null? 0 : flights.length;
    }

    @Override
    public Object getItem(int i) {
        return getFlightNo(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_dynamic_flight, null);

            holder.deleteLayout = view.findViewById(R.id.item_dynamic_flight_no_del);
            holder.label = view.findViewById(R.id.item_dynamic_flight_no_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        if(flights != null) {
            final String flightNo = flights[i];
            // Empty entries are skipped: no label is set and no delete handler is bound.
            if (!"".equals(flightNo)) {
                if(mode == 0) {
                    holder.label.setText(flightNo);
                }else{
                    // Entries are split on "@", and only the part before "&" of each side is kept,
                    // so "A&1@B&2" shows "A-B". An entry without "@" would throw on the second
                    // index.
                    String[] infor = flightNo.split("@");
                    String dpt = infor[0].split("&")[0];
                    String des = infor[1].split("&")[0];
                    holder.label.setText(dpt + "-" + des);
                }
                holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] flights;
                        if(mode == 0) {
                            // The entry is removed before the history is read back, so the
                            // reloaded array no longer holds it.
                            FlightTrendsHelper.removeFlightHistory(context, flightNo);
                            flights = FlightTrendsHelper.getFlightHistory(context);
                        }else{
                            FlightTrendsHelper.removeTrendsHistory(context, flightNo);
                            flights = FlightTrendsHelper.getTrendsHistory(context);
                        }
                        // The parent gets the whole reloaded array and redraws.
                        parentAdapter.setFlights(flights);
                        parentAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        return view;
    }

    class ViewHolder{
        LinearLayout deleteLayout;
        TextView label;
    }
}
