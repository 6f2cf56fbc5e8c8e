/*
 * List adapter for booking channels: each row shows a map's channel name and price next to a
 * booking button. Tapping the button passes the row's position to the OrderBtnListener set through
 * setListener, and the tap does nothing if no listener is set. Rows are reused through a
 * ViewHolder kept in the view tag.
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

public class EasyGoDetailAdapter extends BaseAdapter {
	private Context context;
    private List<Map<String ,Object>> list;
	public EasyGoDetailAdapter(Context context, List<Map<String ,Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}


	/**
	 * Receives the adapter position of the row whose booking button was tapped.
	 */
	public interface OrderBtnListener {
        void orderBtnClick(int position);
    }

    private OrderBtnListener listener;

    public void setListener(OrderBtnListener listener) {
        this.listener = listener;
    }


	@Override
	public int getCount() {
		return list.size();
	}


	

	public List<Map<String ,Object>> getList() {
		return list;
	}



	/**
	 * Replaces the reference only; the caller must notify the adapter to redraw.
	 */
	public void setList(List<Map<String ,Object>> list) {
		this.list = list;
	}



	@Override
	public Map<String ,Object> getItem(int position) {
		// An empty list yields null instead of throwing, but an out-of-range index on a non-empty
		// list still throws from list.get.
		if(list.size()>0){
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 @Override
	    public View getView(final int clickPosition, View convertView, ViewGroup parent) {
	        ViewHolder h;
	        if (convertView == null) {
	            h = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.item_one_way_detail_order_list, null);
	            h.nameTv = (TextView) convertView.findViewById(R.id.one_way_detail_original_name);
	            h.priceTv = (TextView) convertView.findViewById(R.id.one_way_detail_original_price);
	            h.orderTv = (TextView) convertView.findViewById(R.id.item_one_way_detail_book);
	            convertView.setTag(h);
	        } else {
	            h = (ViewHolder) convertView.getTag();
	        }
	        Map<String ,Object> map = list.get(clickPosition);
	        String name= "";
	        int price = 0;
	        name = map.get("channelName") == null?"": map.get("channelName").toString();
	        // A present price must be a Double, or the cast throws ClassCastException. The int
	        // cast truncates, so 199.9 shows as "199", and a missing price shows "0".
	        price = map.get("price") == null?0:(int)((double)map.get("price"));
	        h.priceTv.setText(""+price);
	        h.nameTv.setText(name);
	        // A new listener is attached on every bind so that a recycled button reports the
	        // position it currently shows, not the one it was first created for.
	        h.orderTv.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (listener != null) {
	                    listener.orderBtnClick(clickPosition);
	                }
	            }
	        });

	        return convertView;
	    }

	    class ViewHolder {
	        TextView priceTv,nameTv,orderTv;
	    }
}
