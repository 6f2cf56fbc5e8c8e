/*
 * Shows local image files as square thumbnails in a grid, one cell per path, 80 dp on each side.
 * The path list is the caller's own, held by reference, so any change the caller makes to it
 * appears once the grid is refreshed. Each bind decodes the file again through Picasso.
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

/**
 * Description: 说明：本地图片的适配器
 */
public class LocalPicAdapter extends BaseAdapter{
    /**
     * The caller's list, not a copy; getCount and getView read it directly.
     */
    private List<String> paths;
    private GridView gridView;
    private Context context;

    public LocalPicAdapter(Context context, List<String> paths, GridView gridView) {
        this.paths = paths;
        this.gridView = gridView;
        this.context = context;
    }


    public String getPath(int position){
        return this.paths.get(position);
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PicViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_clip_native_pic, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.child_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PicViewHolder) convertView.getTag();
        }

        // An index past the end of the list throws, so the list must not shrink without the grid
        // being refreshed.
        String path = paths.get(position);

        int iconSize = DensityUtils.dp2px(context, 80);
        // The file scheme prefix makes Picasso read the path from disk. centerCrop with resize
        // fills the square by cropping the longer side, and NO_CACHE skips the memory-cache
        // lookup.
        Picasso.with(context)
                .load("file://" + path)
                .config(Bitmap.Config.ALPHA_8)
                .centerCrop()
                .resize(iconSize, iconSize)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(viewHolder.image);

        return convertView;
    }


    /**
     * Static, so it holds no adapter reference; one is created per inflated cell and stored as its
     * tag.
     */
    public static class PicViewHolder {
        public ImageView image;
    }
}
