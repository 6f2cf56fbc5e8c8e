/*
 * Renders flight status rows from maps keyed by fields such as status, flightNo, the planned and
 * actual departure and arrival times, airport names and isFollow. getView reads one map and trims
 * each time field to hour and minute. From the status string it picks the label, its color, the
 * route-line image and which pair of times to show. A follow button reflects isFollow and reports
 * taps to OnFocusClickListener with the row position. The airline logo is loaded with Picasso from
 * a name built from the first two characters of the flight number. Rows come from the flights
 * list; the filtered list is only stored and returned.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlightDynamicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Source of every row; getCount and getView index into it directly.
     */
    private List<Map<String,Object>> flights;
    /**
     * Starts as an empty list; getFilteredFlights also turns a null set later into a new empty
     * list.
     */
    private List<Map<String,Object>> filteredFlights;
    private OnFocusClickListener focusListener;
    private boolean enabled;

    public FlightDynamicAdapter(Context context, List<Map<String,Object>> flights){
        this.context = context;
        this.flights = flights;
        filteredFlights = new ArrayList<>();
        enabled = AppUtils.isChinese(context);
    }

    public List<Map<String,Object>> getFlights(){
        // Gives callers a null-safe list, whereas getCount needs a non-null one.
        return flights == null? new ArrayList<Map<String, Object>>() : flights;
    }

    public Map<String,Object> getFlight(int position){
        return flights.get(position);
    }

    public void setFocusListener(OnFocusClickListener focusListener){
        this.focusListener = focusListener;
    }

    public void setFlights(List<Map<String,Object>> flights){
        this.flights = flights;
    }

    public List<Map<String,Object>> getFilteredFlights(){
        return filteredFlights == null? new ArrayList<Map<String, Object>>() : filteredFlights;
    }

    public void setFilteredFlights(List<Map<String,Object>> flights){
        this.filteredFlights = flights;
    }

    @Override
    public int getCount() {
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
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_flight_dynamic_list, null);

            holder.timeFirst = view.findViewById(R.id.item_flight_dynamic_time1);
            holder.timeSecond = view.findViewById(R.id.item_flight_dynamic_time2);
            holder.flightInfo = view.findViewById(R.id.item_flight_dynamic_flight_infor);
            holder.departureAirport = view.findViewById(R.id.item_flight_dynamic_airport1);
            holder.arrivalAirport = view.findViewById(R.id.item_flight_dynamic_airport2);
            holder.statusText = view.findViewById(R.id.item_flight_dynamic_flight_status);
            holder.focusText = view.findViewById(R.id.item_flight_dynamic_focus_tv);
            holder.logoImage = view.findViewById(R.id.item_flight_dynamic_logo);
            holder.statusLine = view.findViewById(R.id.item_flight_dynamic_flight_status_line);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        Map<String, Object> flight = flights.get(position);
        // status must be present; its string is compared with the fixed constants below.
        String status = flight.get("status").toString();
        // Missing names or a missing flight number become empty strings, so concatenation and
        // setText never see "null".
        String company = flight.get("companyShortName") == null ? "" :
                flight.get("companyShortName").toString();
        String dAirport = flight.get("dAirportName") == null ? "" :
                flight.get("dAirportName").toString();
        String aAirport =  flight.get("aAirportName") == null ? "" :
                flight.get("aAirportName").toString();

        String flNo;
        if (flight.get("flightNo") == null) {
            flNo = "";
        } else {
            flNo = flight.get("flightNo").toString();
        }

        String pAT;
        if (flight.get("planADateTime") == null) {
            pAT = "";
        } else {
            pAT = flight.get("planADateTime").toString();
        }
        // Time strings are expected to end in seconds. Keeping the characters from eight to three
        // before the end turns "...08:45:30" into "08:45". A non-empty value shorter than eight
        // characters would throw.
        if (pAT.length() > 0) {
            pAT = pAT.substring(pAT.length() - 8, pAT.length() - 3);
        }

        // These three keys are read without a null check, so each map must contain them; an empty
        // value passes through untrimmed.
        String aAT =  flight.get("actADateTime").toString();
        if (aAT.length() > 0) {
            aAT = aAT.substring(aAT.length() - 8, aAT.length() - 3);
        }

        String pDT =  flight.get("planDDateTime").toString();
        if (pDT.length() > 0) {
            pDT = pDT.substring(pDT.length() - 8, pDT.length() - 3);
        }

        String aDT =  flight.get("actDDateTime").toString();
        if (aDT.length() > 0) {
            aDT = aDT.substring(aDT.length() - 8, aDT.length() - 3);
        }

        // A missing isFollow counts as not followed; a present value must be a Boolean for the
        // cast.
        boolean isFollow = flight.get("isFollow") == null? false : (boolean)flight.get("isFollow");
        String flightInfo = company + flNo;
        holder.flightInfo.setText(flightInfo);

        // First status constant: planned departure and planned arrival, with the plan line image.
        if (status.equals("\u8ba1\u5212")) {
            String ms = context.getString(R.string.text_plan);
            holder.statusText.setText(ms);
            holder.statusText.setTextColor(Color.parseColor("#92c812"));
            holder.statusLine.setImageResource(R.mipmap.icon_line_plan);

            holder.timeFirst.setText(pDT);
            holder.timeSecond.setText(pAT);
        } else if(status.equals("\u5230\u8fbe")){
            String ms = context.getString(R.string.text_arrive);
            holder.statusText.setText(ms);
            holder.statusText.setTextColor(Color.parseColor("#92c812"));
            holder.statusLine.setImageResource(R.mipmap.icon_line_fly);

            holder.timeFirst.setText(aDT);
            holder.timeSecond.setText(aAT);
        } else if(status.equals("\u98de\u884c") || status.equals("\u8d77\u98de")){
            String text = status.equals("\u98de\u884c")?context.getString(R.string.text_fly1) :
                    context.getString(R.string.text_fly);
            holder.statusText.setText(text);
            holder.statusText.setTextColor(Color.parseColor("#92c812"));
            holder.statusLine.setImageResource(R.mipmap.icon_line_fly);

            holder.timeFirst.setText(aDT);
            holder.timeSecond.setText(pAT);
        } else if(status.equals("\u5ef6\u8bef")){
            String ms = context.getString(R.string.text_delay);
            holder.statusText.setText(ms);
            holder.statusLine.setImageResource(R.mipmap.icon_line_delay);
            holder.statusText.setTextColor(Color.parseColor("#ef5d5d"));

            if (aDT.equals("")) {
                holder.timeFirst.setText(pDT);
                holder.timeSecond.setText(pAT);
            } else {
                holder.timeFirst.setText(aDT);
                holder.timeSecond.setText(pAT);
            }
        } else {
            String ms = context.getString(R.string.text_cancel);
            holder.statusText.setText(ms);
            holder.statusLine.setImageResource(R.mipmap.icon_line_delay);
            holder.statusText.setTextColor(Color.parseColor("#ffcc5f"));

            holder.timeFirst.setText(pDT);
            holder.timeSecond.setText(pAT);
        }

        // The click handler is bound on each call so it captures this row's position; with no
        // listener set, nothing is attached.
        if(focusListener != null) {
            holder.focusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focusListener.onFocusClick(position);
                }
            });
        }

        holder.departureAirport.setText(dAirport);
        holder.arrivalAirport.setText(aAirport);
        // Followed rows get text_focus1 in blue on btn_focused; other rows get text_focus in white
        // on btn_unfocused.
        if (isFollow) {
            holder.focusText.setTextColor(Color.parseColor("#5079ee"));
            String text = context.getString(R.string.text_focus1);
            holder.focusText.setText(text);
            holder.focusText.setBackgroundResource(R.drawable.btn_focused);
        } else {
            holder.focusText.setTextColor(Color.parseColor("#ffffff"));
            String text = context.getString(R.string.text_focus);
            holder.focusText.setText(text);
            holder.focusText.setBackgroundResource(R.drawable.btn_unfocused);
        }

        // The first two characters of the flight number form the airline code for the logo file
        // name, so "AB123" gives "AB". A non-empty flight number must therefore have at least two
        // characters.
        if(!flNo.equals("")) {
            String code = flNo.substring(0, 2);
            String logoUrl = "http://airline-logos.example/weixin/images/logo/" + code + ".png";
            Picasso.with(context).load(RequestManager.toServer(logoUrl)).into(holder.logoImage);
        } else {
            // Cancelling the pending load and clearing the image stops a recycled row from showing
            // the previous flight's logo.
            Picasso.with(context).cancelRequest(holder.logoImage);
            holder.logoImage.setImageDrawable(null);
        }
        return view;
    }

    class ViewHolder{
        TextView timeFirst;
        TextView timeSecond;
        TextView flightInfo;
        TextView departureAirport;
        TextView arrivalAirport;
        TextView statusText;
        TextView focusText;
        ImageView logoImage;
        ImageView statusLine;
    }


    /**
     * Receives the position of the row whose follow button was tapped.
     */
    public interface OnFocusClickListener{
        void onFocusClick(int position);
    }
}
