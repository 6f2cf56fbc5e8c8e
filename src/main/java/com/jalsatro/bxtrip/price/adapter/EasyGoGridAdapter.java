/*
 * Grid adapter for routes: each cell shows a departure city, an arrival city and a price read from
 * a map under the keys dcityname, acityname and price. Cells are reused through a ViewHolder
 * stored in the view tag. setList swaps the backing list without notifying, so callers must
 * refresh the grid themselves.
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

public class EasyGoGridAdapter extends BaseAdapter{
    private List<Map<String ,Object>> list ;
    private Context context;
    
    public EasyGoGridAdapter(Context context, List<Map<String ,Object>> list) {
		super();
		this.list = list;
		this.context = context;
	}



	public void setList(List<Map<String ,Object>> list) {
		this.list = list;
	}



	public List<Map<String ,Object>> getList() {
		return list;
	}



	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String ,Object> getItem(int position) {
		
		// Unlike getView's null handling for missing keys, an index outside the list throws here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_easy_go, null);
			mViewHolder.dptTv = (TextView)convertView.findViewById(R.id.item_grid_easy_go_dpt);
			mViewHolder.desTv = (TextView)convertView.findViewById(R.id.item_grid_easy_go_des);
			mViewHolder.priceTv = (TextView)convertView.findViewById(R.id.item_grid_easy_go_price);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String ,Object> map = list.get(position);
		String dpt = "";
		String price = "";
		String des = "";
		// Missing values become empty strings. The price is shown through toString, so a Double
		// 120.0 appears as "￥120.0", and a missing price leaves only "￥".
		dpt = map.get("dcityname") == null?"": map.get("dcityname").toString();
		price = map.get("price") == null?"":map.get("price").toString();
		des = map.get("acityname") == null?"":map.get("acityname").toString();
		mViewHolder.dptTv.setText(dpt);
		mViewHolder.desTv.setText(des);
		mViewHolder.priceTv.setText("￥"+price);
		return convertView;
	}


	class ViewHolder{
		TextView dptTv ,desTv;
		TextView priceTv;
	}

}
