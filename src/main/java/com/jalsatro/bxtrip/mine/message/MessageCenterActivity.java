/*
 * Shows the message center: three entry icons with red dots for system, like and comment messages,
 * and a list of single-chat conversations that opens ChatActivity on tap. On creation it clears
 * the general message-tip flags, registers with EventBus and builds the list once from
 * JMessageClient, putting conversations that carry an extra at the front. Each red dot is re-read
 * from its AppUtils flag on resume and when the matching red-dot event arrives. Incoming chat
 * events become handler messages that move a conversation to the top or add it, after which the
 * empty-state views are updated. Conversation create, draft and delete events change the adapter
 * directly.
 */
package com.jalsatro.bxtrip.mine.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.event.CommentMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.LikeMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.SystemMsgRedDotStateEvent;
import com.jalsatro.bxtrip.chat.ChatActivity;
import com.jalsatro.bxtrip.chat.adapter.ConversationListAdapter;
import com.jalsatro.bxtrip.chat.base.BaseChatActivity;
import com.jalsatro.bxtrip.chat.common.AtMessageStore;
import com.jalsatro.bxtrip.chat.comparator.ConversationExtraComparator;
import com.jalsatro.bxtrip.chat.comparator.ConversationTopComparator;
import com.jalsatro.bxtrip.chat.entity.ConversationEvent;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterActivity extends BaseChatActivity implements View.OnClickListener {
    /**
     * Receives the conversation updates posted by the event methods; first created in onCreate and
     * then replaced in initView.
     */
    private MessageCenterActivity.ConversationHandler conversationHandler;
    /**
     * Looper thread started in onCreate, quit and restarted in initView, and quit again in
     * onDestroy.
     */
    private HandlerThread handlerThread;

    private ListView conversationListView = null;
    private ConversationListAdapter conversationAdapter;
    private View systemMessageRedDot, likeRedDot, commentRedDot;
    private TextView noConversationText;
    private ImageView noConversationImage;
    /**
     * List handed to the adapter. As loaded it holds only single chats, and
     * onConversationItemClick indexes it directly by row position.
     */
    private List<Conversation> singleConversations = new ArrayList<>();
    /**
     * Working lists used by loadConversations to take out conversations with a non-empty extra,
     * sort them and put them back at the front; both are cleared on each load.
     */
    List<Conversation> topConversations = new ArrayList<>();
    List<Conversation> extraConversations = new ArrayList<>();

    private void onConversationItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Conversation conv = singleConversations.get(position);
        intent.putExtra("conv_title", conv.getTitle());
        if ((conv.getType()) == ConversationType.group) {
            if (conversationAdapter.includeAtMsg(conv)) {
                intent.putExtra("atMsgId", conversationAdapter.getAtMsgId(conv));
            }
            if (conversationAdapter.includeAtAllMsg(conv)) {
                intent.putExtra("atAllMsgId", conversationAdapter.getatAllMsgId(conv));
            }
            intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
        } else {
            intent.putExtra("targetId", ((UserInfo) conv.getTargetInfo()).getUserName());
            intent.putExtra("targetAppKey", conv.getTargetAppKey());
        }
        intent.putExtra("draft", conversationAdapter.getDraft(conv.getId()));
        intent.setClass(MessageCenterActivity.this, ChatActivity.class);
        MessageCenterActivity.this.startActivity(intent);
    }

    /**
     * Despite the parameter name, true hides the empty-state text and image and false shows them;
     * callers pass true when there are conversations.
     */
    private void setNoConversationVisible(boolean isVisible) {
        noConversationText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        noConversationImage.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.iv_system_message).setOnClickListener(this);
        findViewById(R.id.iv_like).setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        conversationListView = (ListView) findViewById(R.id.lv_conversation);
        systemMessageRedDot = findViewById(R.id.system_message_red_dot);
        likeRedDot = findViewById(R.id.like_red_dot);
        commentRedDot = findViewById(R.id.comment_red_dot);
        noConversationImage = findViewById(R.id.iv_no_conversation);
        noConversationText = findViewById(R.id.tv_no_conversation);
        // The thread started in onCreate is quit and a new one is started. The handler is then
        // rebuilt on the main looper, so handleMessage runs on the UI thread, where it calls the
        // adapter and changes views.
        handlerThread.quit();
        handlerThread = new HandlerThread("MainActivity");
        handlerThread.start();
        conversationHandler = new ConversationHandler(Looper.getMainLooper());
        conversationListView.setOnItemClickListener((parent, view, position, id) -> onConversationItemClick(parent, view, position, id));

        // Runs only after every view above has been looked up, because it sets the list adapter
        // and the empty-state views.
        loadConversations();
    }

    /**
     * Each red dot mirrors a stored AppUtils flag: visible while the flag is set, gone otherwise.
     */
    private void refreshSystemRedDot() {
        systemMessageRedDot.setVisibility(AppUtils.hasSystemMsgTip() ? View.VISIBLE : View.GONE);
    }

    private void refreshLikeRedDot() {
        likeRedDot.setVisibility(AppUtils.hasLikeMsgTip() ? View.VISIBLE : View.GONE);
    }

    private void refreshCommentRedDot() {
        commentRedDot.setVisibility(AppUtils.hasCommentMsgTip() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the list from JMessageClient. A null result counts as empty, and only single chats
     * are kept. If there are none, the empty-state views are shown and an empty adapter is still
     * set, so later events have an adapter to update. Otherwise the list is sorted with
     * ConversationTopComparator, and the conversations with a non-empty extra are moved out,
     * sorted with ConversationExtraComparator and put back at the front in that order.
     */
    private void loadConversations() {
        extraConversations.clear();
        topConversations.clear();
        List<Conversation> conversations = JMessageClient.getConversationList();
        if (conversations == null) {
            conversations = new ArrayList<>();
        }

        for (Conversation conversation : conversations) {
            if (conversation.getType() == ConversationType.single) {
                singleConversations.add(conversation);
            }
        }

        if (singleConversations != null && singleConversations.size() > 0) {

        } else {
            setNoConversationVisible(false);
            conversationAdapter = new ConversationListAdapter(this, singleConversations, conversationListView);
            conversationListView.setAdapter(conversationAdapter);
            return;
        }

        ConversationTopComparator topComparator = new ConversationTopComparator();
        Collections.sort(singleConversations, topComparator);

        /**
         * convList 排序
         * 置顶的conv设置了extra
         */
        for (Conversation conversation : singleConversations) {
            if (!TextUtils.isEmpty(conversation.getExtra())) {
                extraConversations.add(conversation);
            }
        }
        // Example: after sorting, singles are [A, B, C] and only C has an extra.
        // extraConversations becomes [C], the removal leaves [A, B], and inserting at index 0
        // yields [C, A, B].
        topConversations.addAll(extraConversations);
        singleConversations.removeAll(extraConversations);
        // The list is non-empty at this point, so the empty-state views are hidden.
        setNoConversationVisible(true);
        if (topConversations != null && topConversations.size() > 0) {
            ConversationExtraComparator extraComparator = new ConversationExtraComparator();
            Collections.sort(topConversations, extraComparator);
            int index = 0;
            for (Conversation conversation : topConversations) {
                singleConversations.add(index, conversation);
                index++;
            }
        }


        if (singleConversations != null && singleConversations.size() > 0) {
            conversationAdapter = new ConversationListAdapter(this, singleConversations, conversationListView);
            conversationListView.setAdapter(conversationAdapter);
        }


    }

    /**
     * These EventBus red-dot events only trigger a re-read of the stored flag on the main thread;
     * the event payload is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleTipState(CommentMsgRedDotStateEvent event) {
        refreshCommentRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleTipState(LikeMsgRedDotStateEvent event) {
        refreshLikeRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleTipState(SystemMsgRedDotStateEvent event) {
        refreshSystemRedDot();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.iv_system_message:
                intent = new Intent(this, SystemMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_like:
                intent = new Intent(this, MessageLikeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_comment:
                intent = new Intent(this, MessageCommentActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Registered here and unregistered in onDestroy; EventBus delivers only to the methods
        // annotated with @Subscribe.
        EventBus.getDefault().register(this);
        // The general and nav tip flags are cleared on entry; the per-category flags are left as
        // they are and drive the red dots.
        AppUtils.setHasNavMsgTip(false);
        AppUtils.setHasMsgTip(false);
        handlerThread = new HandlerThread("MainActivity");
        handlerThread.start();
        // The handler thread is started before initView because initView quits it and starts its
        // replacement.
        conversationHandler = new ConversationHandler(handlerThread.getLooper());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handlerThread.quit();
    }

    public void onEvent(ConversationRefreshEvent event) {
        Conversation conv = event.getConversation();
        if (!conv.getTargetId().equals("feedback_Android")) {
            conversationHandler.sendMessage(conversationHandler.obtainMessage(12288, conv));
            if (event.getReason().equals(ConversationRefreshEvent.Reason.UNREAD_CNT_UPDATED))
                conversationHandler.sendMessage(conversationHandler.obtainMessage(12288, conv));
        }
    }

    /**
     * 单聊和群聊接收消息事件
     *
     * @param event 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        Message msg = event.getMessage();
        final ConversationHandler handler;
        final android.os.Message handlerMsg;
        final UserInfo userInfo;
        final Conversation conv;
        long targetId;
        // Single chat: if the sender has an avatar, its bitmap is fetched, and the list is redrawn
        // when the fetch reports status 0. Group chat: @me and @all messages are recorded in
        // AtMessageStore under the group ID and in the adapter under the message ID. In either
        // case the conversation is then posted to the handler to move to the top. A null
        // conversation, a list view not yet set up, or any other target type returns without
        // posting.
        switch (msg.getTargetType()) {
            case single:
                userInfo = (UserInfo) msg.getTargetInfo();
                conv = JMessageClient.getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
                if (null == conv || null == conversationListView) {
                    return;
                } else {
                    // This subscriber already runs on the main thread, so runOnUiThread executes
                    // the block immediately.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                                    @Override
                                    public void gotResult(int status, String desc, Bitmap bitmap) {
                                        if (status == 0)
                                            conversationAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
                handler = conversationHandler;
                handlerMsg = handler.obtainMessage(12288, conv);
                break;
            case group:
                targetId = ((GroupInfo) msg.getTargetInfo()).getGroupID();
                conv = JMessageClient.getGroupConversation(targetId);
                if (null == conv || null == conversationListView) {
                    return;
                }
                if (msg.isAtMe()) {
                    AtMessageStore.atMsgGroups.put(targetId, true);
                    conversationAdapter.putAtConv(conv, msg.getId());
                }
                if (msg.isAtAll()) {
                    AtMessageStore.atAllMsgGroups.put(targetId, true);
                    conversationAdapter.putAtAllConv(conv, msg.getId());
                }
                handler = conversationHandler;
                handlerMsg = handler.obtainMessage(12288, conv);
                break;
            default:
                return;
        }
        handler.sendMessage(handlerMsg);
    }

    public void onEvent(MessageRetractEvent event) {
        Conversation conversation = event.getConversation();
        conversationHandler.sendMessage(conversationHandler.obtainMessage(12288, conversation));
    }

    /**
     * Offline messages use the same feedback_Android filter and move-to-top message as
     * ConversationRefreshEvent, but post it only once.
     */
    public void onEvent(OfflineMessageEvent event) {
        Conversation conv = event.getConversation();
        if (!conv.getTargetId().equals("feedback_Android"))
            conversationHandler.sendMessage(conversationHandler.obtainMessage(12288, conv));
    }

    /**
     * Redraws the list when read receipts change.
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Applies conversation events directly to the adapter. A new conversation is added. A
     * non-empty draft is stored and its conversation moved to the top, while an empty draft
     * removes the stored one. A deleted conversation is removed. Null conversations are ignored
     * for create and delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationEvent event) {
        final Conversation conv;
        switch (event.getType()) {
            case createConversation:
                conv = event.getConversation();
                if (conv != null)
                    conversationAdapter.addNewConversation(conv);
                break;
            case draft:
                conv = event.getConversation();
                String draft = event.getDraft();
                if (!TextUtils.isEmpty(draft)) {
                    conversationAdapter.putDraftToMap(conv, draft);
                    conversationAdapter.setToTop(conv);
                } else {
                    conversationAdapter.delDraftFromMap(conv);
                }
                break;
            case deleteConversation:
                conv = event.getConversation();
                if (conv != null)
                    conversationAdapter.deleteConversation(conv);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen clears the general and nav tip flags again, which covers tips set by
        // the push receiver while the screen was open.
        AppUtils.setHasNavMsgTip(false);
        AppUtils.setHasMsgTip(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Red dots are refreshed on every return because the push receiver can set the flags while
        // the screen is away; the adapter is re-sorted only once it exists.
        refreshSystemRedDot();
        refreshLikeRedDot();
        refreshCommentRedDot();
        if (conversationAdapter != null)
            conversationAdapter.sortConvList();
        super.onResume();
    }

    /**
     * Handles messages on whichever looper it was built with; after initView that is the main
     * looper.
     */
    private class ConversationHandler extends Handler {
        public ConversationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Conversation conv;
            // Code 12288 moves the conversation to the top of the adapter, and code 12290 adds it
            // and re-sorts; any other code only refreshes the empty state below.
            switch (msg.what) {
                case 12288:
                    conv = (Conversation) msg.obj;
                    conversationAdapter.setToTop(conv);
                    break;
                case 12290:
                    conv = (Conversation) msg.obj;
                    conversationAdapter.addAndSort(conv);
                    break;
            }
            // Runs after every message: the empty-state views are hidden when singleConversations
            // has at least one entry and shown otherwise.
            setNoConversationVisible(singleConversations != null && singleConversations.size() >= 1);
        }
    }
}
