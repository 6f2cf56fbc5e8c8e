/*
 * onCreate picks a group conversation when groupId is non-zero and a single conversation
 * otherwise, loads its stored messages into the list the adapter reads, and scrolls to the newest
 * message or to the mentioned one. Sending from the input box and receiving matching IM events
 * both go through addMessage, which appends to that shared list, refreshes the adapter and scrolls
 * to the end. onDestroy posts the input text as a draft event.
 */
package com.jalsatro.bxtrip.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.chat.base.BaseChatActivity;
import com.jalsatro.bxtrip.chat.common.AtMessageStore;
import com.jalsatro.bxtrip.chat.entity.ConversationEvent;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * Chat with one IM user (targetId, targetAppKey) or in a group (groupId), started from the message
 * centre and from a user's page. Extras: conv_title, atMsgId / atAllMsgId (the message that
 * mentioned me, shown first), draft (the text left unsent last time). The other side's messages
 * arrive as IM events; on leaving, the unsent text goes to the message centre as a draft.
 */
public class ChatActivity extends BaseChatActivity implements View.OnClickListener {
    /**
     * Assigned once in onCreate. On the single-chat path a conversation is created when none is
     * stored, so on that path send, reset and draft code all find it set.
     */
    private Conversation conversation;
    private String targetId;
    /**
     * Zero means a single chat. The same test chooses the lookup in onCreate and the matching rule
     * in onEventMainThread.
     */
    private long groupId;
    /**
     * This is the list getAllMessage returned, appended in place. The adapter reads it directly,
     * so each change must be followed by notifyDataSetChanged.
     */
    private List<Message> messages;
    private MessageAdapter adapter;
    private ListView messageListView;
    private EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        messageListView = findViewById(R.id.lv_chat_messages);
        inputText = findViewById(R.id.et_chat_input);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_chat_title)).setText(intent.getStringExtra("conv_title"));
        targetId = intent.getStringExtra("targetId");
        groupId = intent.getLongExtra("groupId", 0);
        // Opening a group chat removes that group from both of AtMessageStore's mention sets, the
        // one for direct mentions and the one for mentions of everyone.
        if (groupId != 0) {
            conversation = JMessageClient.getGroupConversation(groupId);
            AtMessageStore.atMsgGroups.remove(groupId);
            AtMessageStore.atAllMsgGroups.remove(groupId);
        } else {
            String targetAppKey = intent.getStringExtra("targetAppKey");
            conversation = JMessageClient.getSingleConversation(targetId, targetAppKey);
            // No stored conversation with this user yet, so one is created and a
            // createConversation event carrying it, with a null draft, is posted on the EventBus.
            if (conversation == null) {
                conversation = Conversation.createSingleConversation(targetId, targetAppKey);
                EventBus.getDefault().post(new ConversationEvent(ConversationEvent.Type.createConversation, conversation, null));
            }
        }
        // Unread count is cleared before listing, since every stored message is about to be shown.
        conversation.resetUnreadCount();
        messages = conversation.getAllMessage();
        adapter = new MessageAdapter();
        messageListView.setAdapter(adapter);
        // Scrolls to the newest message first; a matching mention id in the loop below moves the
        // selection to that message instead.
        messageListView.setSelection(messages.size() - 1);

        // atMsgId wins; otherwise atAllMsgId; otherwise -1. Example: only atAllMsgId=57 is given,
        // so the id sought is 57.
        int atMsgId = intent.getIntExtra("atMsgId", intent.getIntExtra("atAllMsgId", -1));
        // The loop has no break, so if more than one message matched, the last match would stay
        // selected.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == atMsgId) {
                messageListView.setSelection(i);
            }
        }

        String draft = intent.getStringExtra("draft");
        // A leftover draft is put back with the cursor at its end, so typing continues after it.
        if (!TextUtils.isEmpty(draft)) {
            inputText.setText(draft);
            inputText.setSelection(draft.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back_layout) {
            finish();
        } else if (id == R.id.btn_chat_send) {
            String text = inputText.getText().toString();
            // Whitespace-only input is not sent. The text that is sent is not trimmed, so its own
            // leading and trailing spaces are kept.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            // The message is added to the list right after sendMessage, without waiting here for
            // any send result.
            Message message = conversation.createSendMessage(new TextContent(text));
            JMessageClient.sendMessage(message);
            inputText.setText("");
            addMessage(message);
        }
    }

    /** A message another user sent; shown when it belongs to this conversation. */
    public void onEventMainThread(MessageEvent event) {
        Message message = event.getMessage();
        // A group message matches by group id; a single message matches when its target's user
        // name equals targetId. Example: in a single chat with "alice", a group message fails the
        // type test, and a single message from "alice" is shown.
        boolean here = groupId != 0
                ? message.getTargetType() == ConversationType.group && ((GroupInfo) message.getTargetInfo()).getGroupID() == groupId
                : message.getTargetType() == ConversationType.single && ((UserInfo) message.getTargetInfo()).getUserName().equals(targetId);
        if (here) {
            // A matching message is shown at once, so the unread count is cleared again to keep it
            // from counting as unread.
            conversation.resetUnreadCount();
            addMessage(message);
        }
    }

    /**
     * Shared by sending and receiving: append to the list, redraw the rows, then scroll to the new
     * last row.
     */
    private void addMessage(Message message) {
        messages.add(message);
        adapter.notifyDataSetChanged();
        messageListView.setSelection(messages.size() - 1);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, whose base class unregisters from the IM client. The text
        // is sent even when empty, as an empty string.
        EventBus.getDefault().post(new ConversationEvent(ConversationEvent.Type.draft, conversation, inputText.getText().toString()));
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set again below and none keeps the
            // data of an earlier message.
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
            }
            Message message = messages.get(position);
            TextView sender = convertView.findViewById(R.id.tv_chat_sender);
            TextView text = convertView.findViewById(R.id.tv_chat_text);
            sender.setText(message.getFromUser().getDisplayName());
            // Any content that is not text, whatever its type, shows the conversation_picture
            // string.
            text.setText(message.getContentType() == ContentType.text
                    ? ((TextContent) message.getContent()).getText() : getString(R.string.conversation_picture));
            ((LinearLayout) convertView).setGravity(message.getDirect() == MessageDirect.send ? Gravity.END : Gravity.START);
            return convertView;
        }
    }
}
