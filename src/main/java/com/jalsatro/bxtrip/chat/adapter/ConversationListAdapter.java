package com.jalsatro.bxtrip.chat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.chat.comparator.ConversationExtraComparator;
import com.jalsatro.bxtrip.chat.comparator.ConversationTopComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * The message centre's conversation rows: title, latest message (or the draft, or an @ notice),
 * time and unread count. Pinned conversations (with an extra) stay above the others. Works on the
 * list it is given, so the screen sees its changes.
 */
public class ConversationListAdapter extends BaseAdapter {
    private Activity context;
    private List<Conversation> conversations;
    private Map<String, String> drafts = new HashMap<>();
    private Map<String, Integer> atConvs = new HashMap<>();
    private Map<String, Integer> atAllConvs = new HashMap<>();

    public ConversationListAdapter(Activity context, List<Conversation> conversations, ListView listView) {
        this.context = context;
        this.conversations = conversations;
    }

    public boolean includeAtMsg(Conversation conv) {
        return atConvs.containsKey(conv.getId());
    }

    public int getAtMsgId(Conversation conv) {
        return atConvs.get(conv.getId());
    }

    public boolean includeAtAllMsg(Conversation conv) {
        return atAllConvs.containsKey(conv.getId());
    }

    public int getatAllMsgId(Conversation conv) {
        return atAllConvs.get(conv.getId());
    }

    public void putAtConv(Conversation conv, int msgId) {
        atConvs.put(conv.getId(), msgId);
    }

    public void putAtAllConv(Conversation conv, int msgId) {
        atAllConvs.put(conv.getId(), msgId);
    }

    public String getDraft(String convId) {
        return drafts.get(convId);
    }

    public void putDraftToMap(Conversation conv, String draft) {
        drafts.put(conv.getId(), draft);
    }

    public void delDraftFromMap(Conversation conv) {
        drafts.remove(conv.getId());
        notifyDataSetChanged();
    }

    /** Moves the conversation (adding it when new) to the top, under the pinned ones unless it is pinned. */
    public void setToTop(Conversation conv) {
        removeFromList(conv);
        int index = 0;
        if (TextUtils.isEmpty(conv.getExtra())) {
            while (index < conversations.size() && !TextUtils.isEmpty(conversations.get(index).getExtra())) {
                index++;
            }
        }
        conversations.add(index, conv);
        notifyDataSetChanged();
    }

    public void addNewConversation(Conversation conv) {
        setToTop(conv);
    }

    public void addAndSort(Conversation conv) {
        removeFromList(conv);
        conversations.add(conv);
        sortConvList();
    }

    public void deleteConversation(Conversation conv) {
        removeFromList(conv);
        drafts.remove(conv.getId());
        notifyDataSetChanged();
    }

    /** Newest first, the pinned ones on top. */
    public void sortConvList() {
        Collections.sort(conversations, new ConversationTopComparator());
        List<Conversation> top = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (!TextUtils.isEmpty(conversation.getExtra())) {
                top.add(conversation);
            }
        }
        conversations.removeAll(top);
        Collections.sort(top, new ConversationExtraComparator());
        conversations.addAll(0, top);
        notifyDataSetChanged();
    }

    private void removeFromList(Conversation conv) {
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (conversations.get(i).getId().equals(conv.getId())) {
                conversations.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_conversation, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_conv_title);
            holder.content = convertView.findViewById(R.id.tv_conv_content);
            holder.date = convertView.findViewById(R.id.tv_conv_date);
            holder.unread = convertView.findViewById(R.id.tv_conv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation conv = conversations.get(position);
        holder.title.setText(conv.getTitle());

        String draft = drafts.get(conv.getId());
        Message latest = conv.getLatestMessage();
        if (!TextUtils.isEmpty(draft)) {
            holder.content.setText(context.getString(R.string.conversation_draft, draft));
        } else if (includeAtMsg(conv) || includeAtAllMsg(conv)) {
            holder.content.setText(R.string.conversation_at_me);
        } else if (latest == null) {
            holder.content.setText("");
        } else if (latest.getContentType() == ContentType.text) {
            holder.content.setText(((TextContent) latest.getContent()).getText());
        } else {
            holder.content.setText(R.string.conversation_picture);
        }
        holder.date.setText(latest == null ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(conv.getLastMsgDate())));

        int unread = conv.getUnReadMsgCnt();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView date;
        TextView unread;
    }
}
