/*
 * Grid adapter that shows local image files as thumbnails, one cell for each path in the list.
 * getView reuses cells through a ViewHolder kept in the view's tag. Each path goes to Picasso as a
 * file URI and is drawn as an 80dp square thumbnail that bypasses Picasso's memory cache.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NativePicAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	private GridView mGridView;
	public NativePicAdapter(Context ctx,List<String> list,GridView mGridView){
		this.list = list;
		this.mGridView = mGridView;
		this.context = ctx;
	}
	public List<String> getList() {
		return list;
	}
	
	
	/**
	 * Only swaps the reference and sends no change notification, so the caller must notify the
	 * adapter before the grid shows the new paths.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflation and the view lookup happen only for a new cell; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_clip_native_pic, null);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.child_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 80dp is converted to pixels for the device density and used for both sides, so every
		// thumbnail comes out square.
		int mQuarterWidth = DensityUtils.dp2px(context, 80);
		String path = list.get(position);
		Picasso.with(context).load("file://"+path)
				.config(Bitmap.Config.ALPHA_8).centerCrop()
				.resize(mQuarterWidth, mQuarterWidth).memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(mViewHolder.mImageView);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView;
	}

}
