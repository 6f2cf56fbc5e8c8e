/*
 * Builds the rows of a multi-segment trip editor, where each row has departure, destination and
 * date areas plus a delete icon. The first row shows its value fields and hides the hint texts,
 * and every later row does the opposite. Taps on the three areas and on the delete icon are
 * reported through OnSegmentClickListener as the row position plus a segment index from 0 to 3.
 * The caller changes the maps and calls setFlights; the maps are exposed through getFlights and
 * getFlight.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MltFlightAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> flights;
    private OnSegmentClickListener segmentListener;

    public MltFlightAdapter(Context context, List<Map<String, Object>> flights){
        this.context = context;
        this.flights = flights;
    }

    public List<Map<String,Object>> getFlights(){
        // Returns a new empty list when none is set, so callers can iterate without a null check;
        // getCount still needs a non-null list.
        return flights == null? new ArrayList<Map<String,Object>>() : flights;
    }

    public Map<String, Object> getFlight(int i){
        return flights.get(i);
    }

    public void setSegmentListener(OnSegmentClickListener segmentListener){
        this.segmentListener = segmentListener;
    }

    public void setFlights(List<Map<String, Object>> flights){
        this.flights = flights;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so adding or removing a map and notifying adds or
        // drops a segment row.
        return flights.size();
    }

    @Override
    public Object getItem(int i) {
        return getFlight(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Child views are looked up once per new row and kept in the holder stored in the tag.
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_mlt_flight_list, null);

            holder.dpt = view.findViewById(R.id.item_mlt_flight_dpt);
            holder.dptCode = view.findViewById(R.id.item_mlt_flight_dpt_code);
            holder.dptHint = view.findViewById(R.id.item_mlt_flight_dpt_hint);
            holder.des = view.findViewById(R.id.item_mlt_flight_des);
            holder.desCode = view.findViewById(R.id.item_mlt_flight_des_code);
            holder.desHint = view.findViewById(R.id.item_mlt_flight_des_hint);
            holder.date = view.findViewById(R.id.item_mlt_flight_date);
            holder.day = view.findViewById(R.id.item_mlt_flight_day);
            holder.dateHint = view.findViewById(R.id.item_mlt_flight_date_hint);
            holder.delIcon = view.findViewById(R.id.item_mlt_flight_del);
            holder.dptLayout = view.findViewById(R.id.item_mlt_flight_dpt_layout);
            holder.desLayout = view.findViewById(R.id.item_mlt_flight_des_layout);
            holder.dateLayout = view.findViewById(R.id.item_mlt_flight_date_layout);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set the visibility of every view, so a recycled row never keeps the state
        // of the row it showed before.
        if(position == 0){
            holder.dptHint.setVisibility(View.GONE);
            holder.desHint.setVisibility(View.GONE);
            holder.dateHint.setVisibility(View.GONE);
            holder.dpt.setVisibility(View.VISIBLE);
            holder.dptCode.setVisibility(View.VISIBLE);
            holder.des.setVisibility(View.VISIBLE);
            holder.desCode.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.day.setVisibility(View.VISIBLE);
        }else{
            holder.dptHint.setVisibility(View.VISIBLE);
            holder.desHint.setVisibility(View.VISIBLE);
            holder.dateHint.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the value fields in the layout while
            // the hints are shown.
            holder.dpt.setVisibility(View.INVISIBLE);
            holder.dptCode.setVisibility(View.INVISIBLE);
            holder.des.setVisibility(View.INVISIBLE);
            holder.desCode.setVisibility(View.INVISIBLE);
            holder.date.setVisibility(View.INVISIBLE);
            holder.day.setVisibility(View.INVISIBLE);
        }

        // The handlers are bound on each call so each one captures this row's position. Segment
        // index 0 is departure, 1 destination, 2 date and 3 delete.
        if(segmentListener != null) {
            holder.dptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segmentListener.onSegmentClick(position, 0);
                }
            });
            holder.desLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segmentListener.onSegmentClick(position, 1);
                }
            });
            holder.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segmentListener.onSegmentClick(position, 2);
                }
            });
            holder.delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    segmentListener.onSegmentClick(position, 3);
                }
            });
        }

        return view;
    }

    class ViewHolder{
        TextView dptHint;
        TextView desHint;
        TextView dateHint;
        TextView dpt;
        TextView des;
        TextView dptCode;
        TextView desCode;
        TextView date;
        TextView day;
        ImageView delIcon;
        RelativeLayout dptLayout;
        RelativeLayout desLayout;
        RelativeLayout dateLayout;
    }


    /**
     * segIndex identifies the tapped control using the 0 to 3 mapping set in getView, and position
     * identifies the row.
     */
    public interface OnSegmentClickListener{
        void onSegmentClick(int position, int segIndex);
    }
}
