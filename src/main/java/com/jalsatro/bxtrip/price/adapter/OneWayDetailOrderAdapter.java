/*
 * List adapter for one-way booking offers, one row per channel with its name, a whole-number price
 * and a booking button. The isPackageData flag, false by default, picks the price key:
 * pakeagePrice when true, lowestPrice otherwise. A tap on the button sends the row position to the
 * registered OrderBtnListener and is ignored when none is set. Rows are reused through a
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

public class OneWayDetailOrderAdapter extends BaseAdapter {
	private Context context;
    private List<Map<String ,Object>> list;
    private boolean isPackageData;
    public OneWayDetailOrderAdapter(Context context, List<Map<String ,Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}


    /**
     * Only rows bound after this call use the new key, so set the flag before the list is shown or
     * notify the adapter afterwards.
     */
    public void setPackageData(boolean isPackageData) {
        this.isPackageData = isPackageData;
    }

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



	public void setList(List<Map<String ,Object>> list) {
		this.list = list;
	}



	@Override
	public Map<String ,Object> getItem(int position) {
		// Throws for any index outside the list, including on an empty list.
		return list.get(position);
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
	        // Key names are used exactly as the map holds them. A present value must be a Double,
	        // and the int cast truncates, so 350.8 shows as "350". A missing key shows "0".
	        if (isPackageData) {
                price = map.get("pakeagePrice") == null?0:(int) ((double) map.get("pakeagePrice"));
            }else {
                price = map.get("lowestPrice") == null?0:(int) ((double) map.get("lowestPrice"));
            }
	        h.priceTv.setText(""+price);
	        h.nameTv.setText(name);
	        // The listener is rebound on each getView so a recycled row reports its current
	        // position.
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
