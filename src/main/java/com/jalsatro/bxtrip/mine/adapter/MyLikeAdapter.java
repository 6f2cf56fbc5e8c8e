/*
 * Lists like messages with the same layout and binding steps as the comment list. Each row gets
 * the nickname, description and creation date, plus a circular head image and a rounded video
 * cover loaded through Glide. addLikes appends copies of the caller's entries, clear empties the
 * list and getLikes hands out the live list. Nothing here calls notifyDataSetChanged, so the owner
 * has to after changing the data.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.MyLikeMessage;
import com.jalsatro.bxtrip.tools.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MyLikeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty and is owned by this adapter; addLikes adds the caller's entries to it.
     */
    private List<MyLikeMessage> likes;

    public MyLikeAdapter(Context context) {
        this.context = context;
        likes = new ArrayList<MyLikeMessage>();
    }

    public void clear() {
        likes.clear();
    }

    public void addLikes(List<MyLikeMessage> list) {
        likes.addAll(list);
    }

    /**
     * Returns the internal list itself, so removing from it removes rows here too.
     */
    public List<MyLikeMessage> getLikes() {
        return likes;
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever entries are inserted or cleared.
        return position;
    }

    /**
     * Created once with the adapter and reused by every bind; the head is cropped to a circle, the
     * cover gets rounded corners, and both share one placeholder.
     */
    private final RequestOptions headOptions = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.pic_logo_system_message);
    private final RequestOptions coverOptions = RequestOptions.bitmapTransform(new RoundedCornerTransform(6)).placeholder(R.drawable.pic_logo_system_message);

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        LikeViewHolder viewHolder = null;
        // The holder is made only when a row is inflated; after that the row's tag supplies it.
        if (convertView == null) {
            viewHolder = new LikeViewHolder();
            convertView = View.inflate(context, R.layout.message_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
            viewHolder.body = (TextView) convertView.findViewById(R.id.tv_message_body);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_message_date);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (LikeViewHolder) convertView.getTag();
        }

        final MyLikeMessage message = likes.get(pos);

        viewHolder.title.setText(message.getNickname());
        viewHolder.body.setText(message.getDescribe());
        viewHolder.date.setText(message.getCreateDate());

        // Each into call on a reused ImageView cancels the load still pending for that view, so
        // rows that scroll fast never show another row's head or cover.
        Glide.with(context)
                .load(message.getHeadUrl())
                .apply(headOptions)
                .into(viewHolder.head);

        Glide.with(context)
                .load(message.getCover())
                .apply(coverOptions)
                .into(viewHolder.cover);

        return convertView;
    }

    /**
     * Inner class holding the five child views of one row; it is kept as that row's tag.
     */
    class LikeViewHolder{
        TextView title;
        TextView body;
        TextView date;
        ImageView cover;
        ImageView head;
    }
}
