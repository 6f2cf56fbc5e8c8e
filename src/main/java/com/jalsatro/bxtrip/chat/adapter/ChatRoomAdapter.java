/*
 * Lists a room's messages, starting with the list the conversation already holds and growing
 * through the two addMsgToList methods, each of which refreshes the rows. Every row shows a sender
 * name, which is the chatroom_me string for sent messages, and either a picture loaded from a
 * local file or the message text. notifyDataSetChanged is called inside the add methods, so as an
 * Android adapter they belong on the main thread.
 */
package com.jalsatro.bxtrip.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsatro.bxtrip.R;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** The messages of a chat room: who sent each, and its text or picture. */
public class ChatRoomAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Message> messages;

    /** Starts with what the room's conversation already holds. */
    public ChatRoomAdapter(Activity activity, Conversation conversation) {
        this.activity = activity;
        // The list from getAllMessage is kept, not copied, so addMsgToList appends to that same
        // list.
        this.messages = conversation.getAllMessage();
    }

    public void addMsgToList(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Appends the whole batch, then redraws once.
     */
    public void addMsgToList(List<Message> list) {
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; otherwise a new one is inflated without being
        // attached to the parent, as AdapterView requires.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_chatroom_message, parent, false);
        TextView nameView = view.findViewById(R.id.tv_chat_name);
        TextView contentView = view.findViewById(R.id.tv_chat_content);
        ImageView imageView = view.findViewById(R.id.iv_chat_image);
        Message message = messages.get(position);
        nameView.setText(message.getDirect() == MessageDirect.send ? activity.getString(R.string.chatroom_me)
                : message.getFromUser().getDisplayName());
        // Both views are switched each time, because a recycled row may come from the other kind.
        // Example: a row that showed a picture and is reused for text gets its image hidden and
        // its text shown.
        if (message.getContent() instanceof ImageContent) {
            contentView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageContent imageContent = (ImageContent) message.getContent();
            // The full local file is used when present, else the local thumbnail. If both paths
            // are null, null is passed to Glide.
            String path = imageContent.getLocalPath() != null ? imageContent.getLocalPath()
                    : imageContent.getLocalThumbnailPath();
            Glide.with(activity).load(path != null ? new File(path) : null).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Content that is neither a picture nor text shows as empty text.
            contentView.setText(message.getContent() instanceof TextContent
                    ? ((TextContent) message.getContent()).getText() : "");
        }
        return view;
    }
}
