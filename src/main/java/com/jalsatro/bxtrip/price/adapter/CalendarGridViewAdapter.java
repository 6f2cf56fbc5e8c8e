/*
 * Renders a month grid in which each item is a "yyyy-MM,d" string, and a padding cell has a single
 * space as its day. getView first resets the cell, then colours the first and last columns, today,
 * the chosen departure day and past days. It then shows an optional price taken from priceList at
 * the same position. Dates are compared as built "yyyy-MM-dd" strings, so nowDay and goDay must
 * use that form.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class CalendarGridViewAdapter extends BaseAdapter{
	private List<String> gvList;
	/**
	 * Aligned with gvList by position. It may be null, shorter than gvList or hold null entries.
	 * It is read through the keys "price" and "lowestPrice" ("yes" highlights the price).
	 */
	private List<Map<String,String>> priceList ;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
	private String nowDay;
	/**
	 * An empty string means no departure day is chosen.
	 */
	private String goDay;
	private Context context;
	private String backDay;
	
	public CalendarGridViewAdapter(List<String> gvList, String goDay,String nowDay,Context context) {
		super();
		this.gvList = gvList;
		this.goDay = goDay;
		this.context = context;
		this.nowDay = nowDay;
	}
	
	

	/**
	 * Sends no change notification; the caller must refresh the grid to show the prices.
	 */
	public void setPriceList(List<Map<String,String>> priceList) {
		this.priceList = priceList;
	}



	@Override
	public int getCount() {
		return gvList.size();
	}

	@Override
	public String getItem(int position) {
		return gvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder mGridViewHolder;
		if(convertView == null){
			mGridViewHolder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_grid_view_, null);
			mGridViewHolder.tvPrice = (TextView)convertView.findViewById(R.id.tv_calendar);
			mGridViewHolder.tvDay = (TextView)convertView.findViewById(R.id.tv_calendar_day);
			convertView.setTag(mGridViewHolder);
		}else{
			mGridViewHolder = (GridViewHolder) convertView.getTag();
		}
		String dayTemp = getItem(position);
		String date[] = dayTemp.split(",");
		mGridViewHolder.tvDay.setText(date[1]);
		// Text colour and background are reset because a recycled cell still carries the styling
		// of the position it last showed.
		mGridViewHolder.tvDay.setTextColor(Color.parseColor("#000000"));
		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Matches positions 0, 6, 7, 13, 14 and so on, the first and last columns of a 7-wide
		// grid; for position 13, (13+1)%7 is 0.
		if((position+1)%7==0 || (position)%7==0){
			mGridViewHolder.tvDay.setTextColor(Color.parseColor("#FF6600"));
		}
		if(!date[1].equals(" ")){
			String day = date[1];
			// A single-digit day is zero-padded so the key matches yyyy-MM-dd: "7" becomes "07",
			// giving "yyyy-MM-07".
			if(Integer.parseInt(date[1])<10){
				day = "0"+date[1];
			}
			if((date[0]+"-"+day).equals(nowDay)){
				mGridViewHolder.tvDay.setTextColor(Color.parseColor("#FF6600"));
				mGridViewHolder.tvDay.setTextSize(15);
				String day2 = context.getResources().getString(R.string.text_today);
				mGridViewHolder.tvDay.setText(day2);
			}
			// Runs after the today check, so a departure day that is also today gets back its
			// number in white on blue.
			if(!"".equals(goDay) && (date[0]+"-"+day).equals(goDay)){
				convertView.setBackgroundColor(Color.parseColor("#33B5E5"));
				mGridViewHolder.tvDay.setTextColor(Color.WHITE);
				mGridViewHolder.tvDay.setText(date[1]);
			}
			try {
				// Runs last, so a day before nowDay turns grey even if it was highlighted above. A
				// parse failure is only logged.
				if(dateFormat2.parse(date[0]+"-"+day).getTime()<dateFormat2.parse(nowDay).getTime()){
					mGridViewHolder.tvDay.setTextColor(Color.parseColor("#c7ced4"));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Every branch without a price clears the text so a recycled cell never keeps an
			// earlier price.
			if(priceList != null){
				if(position < priceList.size()){
					Map<String,String> priceMap = priceList.get(position);
					if(priceMap != null){
						// A missing flag counts as "no". The currency sign is added only to a
						// non-empty price, so "120" shows as "￥120".
						String lowestPrice = priceMap.get("lowestPrice") == null?"no":priceMap.get("lowestPrice");
						if(lowestPrice.equals("yes")){
							mGridViewHolder.tvPrice.setTextColor(Color.parseColor("#FF6600"));
						}else{
							mGridViewHolder.tvPrice.setTextColor(Color.parseColor("#333333"));
						}
						String price = priceMap.get("price") == null?"":priceMap.get("price");
						price = price.equals("")?"":"￥"+price;
						mGridViewHolder.tvPrice.setText(price);
					}else{
						mGridViewHolder.tvPrice.setText("");
					}
				}else{
					mGridViewHolder.tvPrice.setText("");
				}
			}else{
				mGridViewHolder.tvPrice.setText("");
			}
		}else{
			mGridViewHolder.tvPrice.setText("");
		}
		return convertView;
	}

	class GridViewHolder{
		TextView tvPrice,tvDay;
	}
}
