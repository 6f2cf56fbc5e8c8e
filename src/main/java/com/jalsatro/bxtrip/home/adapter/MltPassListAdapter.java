/*
 * Backs a list of multi-leg flight rows, each with a departure area, a destination area, a date
 * area and a delete icon. getView reuses rows through a ViewHolder kept in the view's tag and sets
 * only visibility and click handling, never text. The first row shows its value fields while every
 * later row shows hint text in their place. Taps on the four areas go to one ItemBtnClickLister
 * with the row position and a code from 0 to 3, so the host decides what each tap does.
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

public class MltPassListAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Row data; may be null until set, but getCount and getItem need it non-null.
     */
    private List<Map<String,Object>> list;
    /**
     * Optional tap receiver; rows only get click handlers when this is set at the time getView
     * runs.
     */
    private ItemBtnClickLister itemBtnClickLister;
    public MltPassListAdapter(Context ctx, List<Map<String,Object>> list) {
        this.ctx = ctx;
        this.list = list;
    }

    /**
     * Call this before the list is shown, because rows already built keep whatever handlers they
     * got when they were bound.
     */
    public void setItemBtnClickLister(ItemBtnClickLister itemBtnClickLister) {
        this.itemBtnClickLister = itemBtnClickLister;
    }

    public List<Map<String,Object>> getList() {
        // A null list gives a fresh empty list that is not stored, so adding to the returned list
        // then does not change the adapter.
        return list == null?new ArrayList<Map<String,Object>>():list;
    }

    public void setList(List<Map<String,Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String,Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder vh;
        // A null view means no recycled row is available: inflate one and cache its child lookups
        // in a holder on the tag; otherwise reuse the cached holder.
        if(view==null){
            vh =new ViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.item_mlt_flight_list,null);
            vh.departCity=(TextView)view.findViewById(R.id.item_mlt_flight_dpt);
            vh.departCityCode=(TextView)view.findViewById(R.id.item_mlt_flight_dpt_code);
            vh.dptHint=(TextView)view.findViewById(R.id.item_mlt_flight_dpt_hint);
            vh.reachCity=(TextView)view.findViewById(R.id.item_mlt_flight_des);
            vh.reachCityCode=(TextView)view.findViewById(R.id.item_mlt_flight_des_code);
            vh.desHint=(TextView)view.findViewById(R.id.item_mlt_flight_des_hint);
            vh.dptDate=(TextView)view.findViewById(R.id.item_mlt_flight_date);
            vh.dptDay=(TextView)view.findViewById(R.id.item_mlt_flight_day);
            vh.dateHint=(TextView)view.findViewById(R.id.item_mlt_flight_date_hint);

            vh.delImg=(ImageView)view.findViewById(R.id.item_mlt_flight_del);

            vh.dptLayout=(RelativeLayout)view.findViewById(R.id.item_mlt_flight_dpt_layout);
            vh.desLayout=(RelativeLayout)view.findViewById(R.id.item_mlt_flight_des_layout);
            vh.timeLayout=(RelativeLayout)view.findViewById(R.id.item_mlt_flight_date_layout);
            view.setTag(vh);
        }else {
            vh =(ViewHolder)view.getTag();
        }

        // The first row hides its hints and shows the values; any other row does the reverse. Both
        // branches set every field, because a recycled view may come from a row of the other kind.
        if(position==0){
            vh.dptHint.setVisibility(View.GONE);
            vh.desHint.setVisibility(View.GONE);
            vh.dateHint.setVisibility(View.GONE);

            vh.departCity.setVisibility(View.VISIBLE);
            vh.departCityCode.setVisibility(View.VISIBLE);
            vh.reachCity.setVisibility(View.VISIBLE);
            vh.reachCityCode.setVisibility(View.VISIBLE);

            vh.dptDate.setVisibility(View.VISIBLE);
            vh.dptDay.setVisibility(View.VISIBLE);
        }else {
            vh.dptHint.setVisibility(View.VISIBLE);
            vh.desHint.setVisibility(View.VISIBLE);
            vh.dateHint.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the value fields' space, so later rows keep the
            // same layout as the first.
            vh.departCity.setVisibility(View.INVISIBLE);
            vh.departCityCode.setVisibility(View.INVISIBLE);
            vh.reachCity.setVisibility(View.INVISIBLE);
            vh.reachCityCode.setVisibility(View.INVISIBLE);

            vh.dptDate.setVisibility(View.INVISIBLE);
            vh.dptDay.setVisibility(View.INVISIBLE);
        }

        // Each bind replaces the four handlers, so a recycled view reports its current position
        // rather than the one it was built for.
        if(itemBtnClickLister!=null){
            vh.dptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument is a tap code, not a view id: 0 departure, 1
                    // destination, 2 date, 3 delete.
                    itemBtnClickLister.onItemBtnClick(position,0);
                }
            });
            vh.desLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBtnClickLister.onItemBtnClick(position,1);
                }
            });
            vh.timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBtnClickLister.onItemBtnClick(position,2);
                }
            });
            vh.delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBtnClickLister.onItemBtnClick(position,3);
                }
            });
        }
        return view;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs once per row view, not once
     * per bind.
     */
    class ViewHolder{
        TextView departCity;
        TextView departCityCode;
        TextView dptHint;
        TextView reachCity;
        TextView reachCityCode;
        TextView desHint;
        TextView dptDate;
        TextView dptDay;
        TextView dateHint;

        ImageView delImg;

        RelativeLayout dptLayout;
        RelativeLayout desLayout;
        RelativeLayout timeLayout;
    }

    /**
     * Receives row taps; viewId carries the 0 to 3 tap code described above.
     */
    public interface ItemBtnClickLister{
        public void onItemBtnClick(int position,int viewId);
    }
}
