/*
 * Shows emoticons.size() + 1 cells, where the last cell is the delete key, represented by a null
 * item. Each cell is built fresh without reusing convertView: an image for an emoticon that has an
 * icon URI, otherwise a text cell. A click reports the emoticon, whether it was an image or a text
 * cell, and whether it was the delete key.
 */
package com.jalsatro.bxtrip.chat.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsatro.bxtrip.chat.bean.EmojiBean;
import com.jalsatro.bxtrip.chat.constant.EmoticonConstants;
import com.jalsatro.bxtrip.chat.listener.EmoticonsListener;

import java.util.List;

/** The emoticon grid of the chat keyboard: the emoticons, then the delete key. */
public class EmoticonsAdapter extends BaseAdapter {
    private final List<EmojiBean> emoticons;
    private final EmoticonsListener listener;

    public EmoticonsAdapter(List<EmojiBean> emoticons, EmoticonsListener listener) {
        this.emoticons = emoticons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key. Example: 20 emoticons give 21 cells, and position 20
        // is the delete key.
        return emoticons.size() + 1;
    }

    @Override
    public EmojiBean getItem(int position) {
        // Any position at or past the end returns null, which marks the delete key.
        return position < emoticons.size() ? emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmojiBean emoji = getItem(position);
        View view;
        // convertView is never reused; a new view is made for every call.
        if (emoji != null && emoji.getIconUri() != null) {
            ImageView image = new ImageView(parent.getContext());
            Glide.with(parent.getContext()).load(emoji.getIconUri()).into(image);
            image.setMinimumHeight(96);
            view = image;
        } else {
            TextView text = new TextView(parent.getContext());
            // The delete key shows "⌫". An emoticon without an icon shows its content as text.
            text.setText(emoji == null ? "⌫" : emoji.getContent());
            text.setTextSize(24);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        // The listener gets the emoticon (null for the delete key), the image or text click kind,
        // and true only for the delete key. The delete key is reported with the text kind.
        view.setOnClickListener(v -> listener.onEmoticonClick(emoji,
                emoji != null && emoji.getIconUri() != null ? EmoticonConstants.EMOTICON_CLICK_IMAGE
                        : EmoticonConstants.EMOTICON_CLICK_TEXT, emoji == null));
        return view;
    }
}
