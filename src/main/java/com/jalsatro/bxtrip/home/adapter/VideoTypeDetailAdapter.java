/*
 * Binds a list of video maps to cells that show a rounded cover, the uploader's nickname and
 * avatar, a review-state mask and a no-video overlay. The list starts empty and is filled through
 * addItems or replaced through setItems. None of the mutators notifies the view, so callers
 * refresh it afterwards. Every cover gets the width and height passed to the constructor.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTypeDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,Object>> items;
    private int itemWidth;
    private int itemHeight;
    String keyword = "";

    /**
     * itemWidth and itemHeight are pixel sizes used both for each cover's layout params and for
     * Picasso's resize, so all cells match.
     */
    public VideoTypeDetailAdapter(Context context,int itemWidth,int itemHeight){
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.items = new ArrayList<>();
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getItemAt(int position) {
        return items.get(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The reference is kept, not copied, so a later clear or addItems changes the caller's list.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    public void clear(){
        this.items.clear();
    }

    /**
     * Appends a page of results to the current list. A null list makes addAll throw.
     */
    public void addItems(List<Map<String,Object>> list){
        this.items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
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
            holder.cover = (ImageView) convertView.findViewById(R.id.item_vtd_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_vtd_txt);
            holder.head = (CircleImageView) convertView.findViewById(R.id.item_vtd_head);
            holder.maskLayout = (RelativeLayout) convertView.findViewById(R.id.bg_mask_video_state);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_video_state);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_video_state);
            holder.noVideoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_no_video);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reapplied on every bind so recycled rows keep the constructor's size.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        holder.cover.setLayoutParams(param);

        Map<String, Object> itemMap = items.get(position);
        String nickname = itemMap.get("nickname") == null ? "" : itemMap.get("nickname").toString();
        String cover = itemMap.get("cover") == null ? "" : itemMap.get("cover").toString();
        String headImg = itemMap.get("headImg") == null ? "" : itemMap.get("headImg").toString();
        String videoState = itemMap.get("videoState") == null ? "" : itemMap.get("videoState").toString();
        String videoUrl = itemMap.get("url") == null ? "" : itemMap.get("url").toString();

        holder.title.setText(nickname);

        // The 8 dp value from DensityUtils.dp2px is handed to CircleTransform for the cover image.
        int roundPx = DensityUtils.dp2px(context, 8.0F);

        // An empty cover URL shows the bundled default image. Otherwise Picasso loads, transforms
        // and resizes the image to the cell size, using the same default while loading or on
        // error.
        if (cover.equals("")) {
            holder.cover.setImageResource(R.mipmap.pic_video_01);
        } else {
            Picasso.with(context).load(cover).
                    placeholder(R.mipmap.pic_video_01).transform(new CircleTransform(roundPx)).resize(itemWidth,itemHeight).error(R.mipmap.pic_video_01).into(holder.cover);

        }
        if (headImg.equals("")) {
            holder.head.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(context).load(headImg).
                    placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(holder.head);

        }

        // "1" = under review, "3" = rejected; any other state hides the mask
        if(videoState.equals("1")){
            // Both visible branches set the icon, text and color, and the else hides the mask, so
            // a recycled cell never keeps a stale state.
            holder.maskLayout.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.icon_mine_auditing_ing);
            holder.stateText.setText(R.string.txt_video_state_auditing);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.txt_video_state_auditing));
        }else if(videoState.equals("3")){
            holder.maskLayout.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.icon_mine_auditing_notpass);
            holder.stateText.setText(R.string.txt_video_state_notpass);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.txt_video_state_notpass));
        }else{
            holder.maskLayout.setVisibility(View.GONE);
        }

        // A missing or empty url shows the no-video overlay. Visibility is set both ways because
        // cells are recycled.
        if (TextUtils.isEmpty(videoUrl)){
            holder.noVideoLayout.setVisibility(View.VISIBLE);
        }else{
            holder.noVideoLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the cell's views in the convertView tag so findViewById runs only when a cell is
     * first inflated.
     */
    class ViewHolder {
        ImageView cover;
        TextView title;
        CircleImageView head;
        RelativeLayout maskLayout;
        ImageView stateIcon;
        TextView stateText;
        RelativeLayout noVideoLayout;
    }

}
