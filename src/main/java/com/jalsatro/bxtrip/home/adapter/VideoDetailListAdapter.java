/*
 * Supplies list rows for videos, each with a cover image of a size the caller chooses, a nickname
 * and an avatar. getView inflates a row only when no recycled one is passed in and caches its
 * views in a ViewHolder tag. It then reads "nickname", "cover" and "headImg" from the row's map.
 * An empty or missing image URL falls back to a bundled drawable, and no Picasso load is made for
 * it.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class VideoDetailListAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Pixel size applied to the cover image on every bind, not only when the row is inflated.
     */
    private int imgWidth;
    private int imgHeight;

    public VideoDetailListAdapter(List<Map<String, Object>> list, Context context, int imgWidth, int imgHeight) {
        this.list = list;
        this.context = context;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    /**
     * Returns the same list the adapter reads from, not a copy.
     */
    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_type_detail_list, null);
            holder.bgImg = (ImageView) convertView.findViewById(R.id.item_vtd_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_vtd_txt);
            holder.headIcon = (CircleImageView) convertView.findViewById(R.id.item_vtd_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The params are rebuilt on every bind, so a recycled row always gets the current imgWidth
        // and imgHeight.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        holder.bgImg.setLayoutParams(layoutParams);
        Map<String, Object> map = list.get(position);
        String nickname = "";
        if (map.get("nickname") != null) {
            nickname = map.get("nickname").toString();
        }
        String cover = "";
        if (map.get("cover") != null) {
            cover = map.get("cover").toString();
        }
        String headImg = "";
        if (map.get("headImg") != null) {
            headImg = map.get("headImg").toString();
        }

        holder.nameTv.setText(nickname);
        // Eight dp passed through DensityUtils.dp2px and handed to CircleTransform for the cover
        // image only.
        int dp8 = DensityUtils.dp2px(context, 8f);
        // An empty cover skips the network, and the placeholder drawable is set directly.
        // Otherwise Picasso uses that same drawable while loading and on error, so a failed load
        // looks the same as no cover.
        if (cover.equals("")) {
            holder.bgImg.setImageResource(R.mipmap.pic_video_01);
        } else {
            Picasso.with(context).load(cover).placeholder(R.mipmap.pic_video_01)
                    .transform(new CircleTransform(dp8))
                    .error(R.mipmap.pic_video_01).into(holder.bgImg);
        }
        // The avatar follows the same rule with the not-logged-in picture and has no transform.
        if (headImg.equals("")) {
            holder.headIcon.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(context).load(headImg).placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin).into(holder.headIcon);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView bgImg;
        TextView nameTv;
        CircleImageView headIcon;
    }

}
