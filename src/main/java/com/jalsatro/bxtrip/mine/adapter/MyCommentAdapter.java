/*
 * Lists comment messages in the shared message_list_item layout. getView shows the nickname as
 * title, the description as body and the creation date, then has Glide load the sender's head
 * image cropped to a circle and the video cover with rounded corners. The list starts empty, grows
 * through addComments and is emptied by clear, and neither call refreshes the view. getComments
 * returns the live list, so edits made through it change what the adapter shows.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.MyCommentMessage;
import com.jalsatro.bxtrip.tools.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    private Context context;
    private List<MyCommentMessage> comments;

    public MyCommentAdapter(Context context) {
        this.context = context;
        // Owned by the adapter; addComments copies the caller's entries in rather than keeping the
        // caller's list.
        comments = new ArrayList<MyCommentMessage>();
    }

    public void clear() {
        comments.clear();
    }

    public void addComments(List<MyCommentMessage> list) {
        comments.addAll(list);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<MyCommentMessage> getComments() {
        return comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Built once per adapter and shared by every row, so a bind allocates no new transformations;
     * both requests show the same placeholder while loading.
     */
    private final RequestOptions headOptions = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.pic_logo_system_message);
    private final RequestOptions coverOptions = RequestOptions.bitmapTransform(new RoundedCornerTransform(6)).placeholder(R.drawable.pic_logo_system_message);

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        // Only the views this row binds are looked up in the shared layout; the holder goes into
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = View.inflate(context, R.layout.message_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
            viewHolder.body = (TextView) convertView.findViewById(R.id.tv_message_body);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_message_date);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        final MyCommentMessage commentMessage = comments.get(pos);

        viewHolder.title.setText(commentMessage.getNickname());
        viewHolder.body.setText(commentMessage.getDescribe());
        viewHolder.date.setText(commentMessage.getCreateDate());

        // Loading into a recycled ImageView replaces the request still pending for its previous
        // row, so a late image cannot land on the wrong comment.
        Glide.with(context)
                .load(commentMessage.getHeadUrl())
                .apply(headOptions)
                .into(viewHolder.head);

        Glide.with(context)
                .load(commentMessage.getCover())
                .apply(coverOptions)
                .into(viewHolder.cover);

        return convertView;
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter; one exists per inflated row.
     */
    class CommentViewHolder{
        TextView title;
        TextView body;
        TextView date;
        ImageView cover;
        ImageView head;
    }
}
