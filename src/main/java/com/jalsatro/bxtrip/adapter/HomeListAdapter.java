/*
 * Binds a list of string-keyed maps to recycled home list rows, each showing departure city,
 * destination city, an info text and a remote image loaded by Picasso through a CircleTransform.
 * On its first use, a row view is inflated and its child views are cached in a ViewHolder stored
 * as the view's tag, so later getView calls reuse them instead of searching the layout again.
 * setList only swaps the list reference; the shown code triggers no redraw, so callers must
 * request one themselves.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String, Object>> list;
	private int itemHeight;// item的高度
	private List<String> bannerImg;// banner图片数组

	/**
	 * The list must not be null, because getCount and getView read it without a check.
	 */
	public HomeListAdapter(Context context, List<Map<String, Object>> list, int itemHeight) {
		this.list = list;
		this.context = context;
		this.itemHeight = itemHeight;
	}

	// 更新数据
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	// 获取
	public List<Map<String, Object>> getList() {
		return this.list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so an id refers to whatever map sits at that index
		// after a setList.
		return position;
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means there is no recycled row to reuse, so the layout is inflated and its
		// child views are looked up once here.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout parameters declared on the item's root
			// element are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
			holder.img = (ImageView) view.findViewById(R.id.item_home_list_img);
			holder.toCityTv = (TextView) view.findViewById(R.id.item_home_list_toCity);
			holder.fromCityTv = (TextView) view.findViewById(R.id.item_home_list_fromCity);
			holder.discountTv = (TextView) view.findViewById(R.id.item_home_list_price_discount);
			holder.priceTv = (TextView) view.findViewById(R.id.item_home_list_price);
			holder.infoTv = (TextView) view.findViewById(R.id.item_home_list_info);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Missing or null keys leave the value as an empty string, so a recycled row has its old
		// text overwritten with blank text instead of keeping the previous row's values.
		Map<String, Object> map = list.get(position);
		String fromCity = "";
		String toCity = "";
		String img = "";
		String info = "";
		// Map对应城市名称与图片存储
		if (map.get("fromDestination") != null)
			fromCity = map.get("fromDestination").toString();
		if (map.get("toDestination") != null)
			toCity = map.get("toDestination").toString();
		if (map.get("imagesUrl") != null)
			img = map.get("imagesUrl").toString();
		if (map.get("text") != null)
			info = map.get("text").toString();

		// With an empty URL, any Picasso load still pending for this reused ImageView is cancelled
		// before the drawable is cleared, so an earlier row's image cannot arrive late and show on
		// this row.
		if(!img.equals(""))
			Picasso.with(context).load(img).transform(new CircleTransform(DensityUtils.dp2px(context,5))).into(holder.img);
		else {
			Picasso.with(context).cancelRequest(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.toCityTv.setText(toCity);
		holder.fromCityTv.setText(fromCity);
		holder.infoTv.setText(info);
		return view;
	}

	/**
	 * 动态生成TextView 宽高自适应
	 */
	private TextView getTextView(String feature) {
		TextView textView = new TextView(context);
		textView.setText(feature);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setBackgroundResource(R.drawable.bg_feature);
		int margin = DensityUtils.dp2px(context, 3);
		textView.setPadding(margin, 0, margin, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		textView.setLayoutParams(params);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		return textView;
	}

	class ViewHolder {
		ImageView img;
		TextView toCityTv;
		TextView fromCityTv;
		TextView discountTv;
		TextView priceTv;
		TextView infoTv;
	}
}
