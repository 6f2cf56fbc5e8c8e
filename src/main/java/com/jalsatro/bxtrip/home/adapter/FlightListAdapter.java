/*
 * Binds flight-status records, each a map of server fields, to list rows. A row shows carrier and
 * flight number, airports, times, a status label with its colour and route line, a follow button
 * and a carrier logo. getView reuses rows through ViewHolder tags, so each branch sets every
 * styled field to avoid showing values from an earlier flight. Which times appear depends on the
 * status: planned times for a planned or cancelled flight, actual times once known. Taps on the
 * follow button go to the ItemBtnClickLister given to setItemBtnClickLister, along with the row
 * position.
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

public class FlightListAdapter extends BaseAdapter {
    private Context ctx;
    private List<Map<String,Object>> list;//select list
    /**
     * Kept beside list for callers through getAllList and setAllList. It starts empty, and getView
     * never reads it.
     */
    private List<Map<String,Object>> allList;
    private boolean isCN;

    public FlightListAdapter(Context ctx, List<Map<String,Object>> list) {
        this.ctx = ctx;
        this.list = list;
        this.allList = new ArrayList<>();
        isCN = AppUtils.isChinese(ctx);
    }

    /**
     * Callback for the follow button; it receives the adapter position of the tapped row.
     */
    public interface ItemBtnClickLister {
        void onItemBtnClick(int position);
    }

    private ItemBtnClickLister itemBtnClickLister;

    public void setItemBtnClickLister(ItemBtnClickLister itemBtnClickLister) {
        this.itemBtnClickLister = itemBtnClickLister;
    }

    /**
     * Returns a new empty list when none is set, so additions to that result are not kept by the
     * adapter.
     */
    public List<Map<String, Object>> getList() {
        return list==null?new ArrayList<Map<String, Object>>():list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getAllList() {
        return allList==null?new ArrayList<Map<String, Object>>():allList;
    }

    public void setAllList(List<Map<String, Object>> allList) {
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // Expects list to be non-null, unlike getList.
        return list.size();
    }

    @Override
    public Map<String,Object> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.item_flight_dynamic_list, null);
            holder.departTime = (TextView) view.findViewById(R.id.item_flight_dynamic_time1);
            holder.reachTime = (TextView) view.findViewById(R.id.item_flight_dynamic_time2);
            holder.flightInfoTv = (TextView) view.findViewById(R.id.item_flight_dynamic_flight_infor);
            holder.departAirport = (TextView) view.findViewById(R.id.item_flight_dynamic_airport1);
            holder.reachAirport = (TextView) view.findViewById(R.id.item_flight_dynamic_airport2);
            holder.flightStatusTv = (TextView) view.findViewById(R.id.item_flight_dynamic_flight_status);
            holder.focusBtn = (TextView) view.findViewById(R.id.item_flight_dynamic_focus_tv);
            holder.flightLogo = (ImageView) view.findViewById(R.id.item_flight_dynamic_logo);
            holder.lineImg = (ImageView) view.findViewById(R.id.item_flight_dynamic_flight_status_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = list.get(position);
        // status, actADateTime, planDDateTime and actDDateTime are read without a null check, so
        // every record must carry them. The other text fields fall back to an empty string.
        String status = map.get("status").toString();
        String company = map.get("companyShortName")==null?"":map.get("companyShortName").toString();
        String departAir = map.get("dAirportName")==null?"":map.get("dAirportName").toString();
        String reachAir = map.get("aAirportName")==null?"":map.get("aAirportName").toString();
        String flightNoInfo = map.get("flightNo")==null?"":map.get("flightNo").toString();
        String planArriveDate = map.get("planADateTime")==null?"":map.get("planADateTime").toString();
        // Non-empty times must end in HH:mm:ss. The substring keeps the five characters before the
        // last three, so a value ending in '14:35:00' becomes '14:35'. Empty strings stay empty.
        if (planArriveDate.length()>0)
            planArriveDate = planArriveDate.substring(planArriveDate.length() - 8, planArriveDate.length() - 3);
        String actArriveDate = map.get("actADateTime").toString();
        if (actArriveDate.length()>0)
            actArriveDate = actArriveDate.substring(actArriveDate.length() - 8, actArriveDate.length() - 3);

        String planDepartDate = map.get("planDDateTime").toString();
        if (planDepartDate.length()>0)
            planDepartDate = planDepartDate.substring(planDepartDate.length() - 8, planDepartDate.length() - 3);
        String actDepartDate = map.get("actDDateTime").toString();
        if (actDepartDate.length()>0)
            actDepartDate = actDepartDate.substring(actDepartDate.length() - 8, actDepartDate.length() - 3);

        // A missing isFollow counts as not followed; a present value must be a Boolean for the
        // cast to work.
        boolean follow = map.get("isFollow")==null?false:(boolean)map.get("isFollow");

        String flightInfo = company + flightNoInfo;
        holder.flightInfoTv.setText(flightInfo);
        // Status values are the server's Chinese labels, mapped here to localized string
        // resources. Any value not matched below falls into the cancelled branch.
        if (status.equals("计划")) {
            String txtStatus = ctx.getString(R.string.text_plan);
            holder.flightStatusTv.setText(txtStatus);
            holder.flightStatusTv.setTextColor(Color.parseColor("#92c812"));
            holder.lineImg.setImageResource(R.mipmap.icon_line_plan);

            holder.departTime.setText(planDepartDate);
            holder.reachTime.setText(planArriveDate);
        } else if (status.equals("到达")) {
            String txtStatus = ctx.getString(R.string.text_arrive);
            holder.flightStatusTv.setText(txtStatus);
            holder.flightStatusTv.setTextColor(Color.parseColor("#92c812"));
            holder.lineImg.setImageResource(R.mipmap.icon_line_fly);

            holder.departTime.setText(actDepartDate);
            holder.reachTime.setText(actArriveDate);
        }  else if (status.equals("飞行")){
            String txtStatus = ctx.getString(R.string.text_fly1);
            holder.flightStatusTv.setText(txtStatus);
            holder.flightStatusTv.setTextColor(Color.parseColor("#92c812"));
            holder.lineImg.setImageResource(R.mipmap.icon_line_fly);

            holder.departTime.setText(actDepartDate);
            holder.reachTime.setText(planArriveDate);
        } else if (status.equals("起飞")){
            String txtStatus = ctx.getString(R.string.text_fly);
            holder.flightStatusTv.setText(txtStatus);
            holder.flightStatusTv.setTextColor(Color.parseColor("#92c812"));
            holder.lineImg.setImageResource(R.mipmap.icon_line_fly);

            holder.departTime.setText(actDepartDate);
            holder.reachTime.setText(planArriveDate);
        } else if (status.equals("延误")) {
            String txtStatus = ctx.getString(R.string.text_delay);
            holder.flightStatusTv.setText(txtStatus);
            holder.lineImg.setImageResource(R.mipmap.icon_line_delay);
            holder.flightStatusTv.setTextColor(Color.parseColor("#ef5d5d"));
            // A delayed flight shows its actual departure when known and falls back to the planned
            // time when that is empty.
            if (actDepartDate.equals(""))
                holder.departTime.setText(planDepartDate);
            else
                holder.departTime.setText(actDepartDate);
            holder.reachTime.setText(planArriveDate);
        } else {//取消
            String txtStatus = ctx.getString(R.string.text_cancel);
            holder.flightStatusTv.setText(txtStatus);
            holder.lineImg.setImageResource(R.mipmap.icon_line_delay);
            holder.flightStatusTv.setTextColor(Color.parseColor("#ffcc5f"));
            holder.departTime.setText(planDepartDate);
            holder.reachTime.setText(planArriveDate);
        }
        // The listener captures the position of this bind and is set again on every bind, since
        // rows are reused.
        if (itemBtnClickLister!=null){
            holder.focusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemBtnClickLister.onItemBtnClick(position);
                }
            });
        }
        holder.departAirport.setText(departAir);
        holder.reachAirport.setText(reachAir);
        // Follow state sets text, colour and background together, so a reused row never mixes the
        // two looks.
        if (follow){
            holder.focusBtn.setTextColor(Color.parseColor("#5079ee"));
            String txt = ctx.getString(R.string.text_focus1);
            holder.focusBtn.setText(txt);
            holder.focusBtn.setBackgroundResource(R.drawable.btn_focused);
        }else {
            holder.focusBtn.setTextColor(Color.parseColor("#ffffff"));
            String txt = ctx.getString(R.string.text_focus);
            holder.focusBtn.setText(txt);
            holder.focusBtn.setBackgroundResource(R.drawable.btn_unfocused);
        }

        if (!flightNoInfo.equals("")){
            // The logo is chosen by the first two characters of the flight number, so 'MU5101'
            // loads MU.png. The URL passes through RequestManager.toServer before Picasso loads it
            // into the row.
            String url = "http://images.example/weixin/images/logo/"+flightNoInfo.substring(0,2)+".png";
            Picasso.with(ctx).load(RequestManager.toServer(url)).into(holder.flightLogo);
        } else {
            // With no flight number, any pending Picasso load into this reused ImageView is
            // cancelled and the image is cleared, so an earlier row's logo cannot appear.
            Picasso.with(ctx).cancelRequest(holder.flightLogo);
            holder.flightLogo.setImageDrawable(null);
        }

        return view;
    }

    class ViewHolder {
        TextView departTime;
        TextView reachTime;
        TextView flightInfoTv;
        TextView departAirport;
        TextView reachAirport;
        TextView flightStatusTv;
        TextView focusBtn;
        ImageView flightLogo;
        ImageView lineImg;
    }
}
