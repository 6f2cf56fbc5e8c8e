/*
 * Receives JPush broadcasts and acts on the intent action: a tapped notification brings
 * MainActivity forward if the app process is running, a delivered notification is only logged, a
 * custom message is parsed and either stored as a system, like or comment record or forwarded to
 * the chat room as a broadcast, and a new registration ID is saved. Each onReceive call first
 * loads the logged-in user and keeps the context in fields, which the custom-message path later
 * reads for the user name and for sending the chat room broadcast. Records are built from the
 * bundle plus the Gson-parsed extras and inserted on an RxJava io thread, and a failed insert is
 * only logged. The matching unread-tip flags in AppUtils are set at once, on the calling thread.
 */
package com.jalsatro.bxtrip.mine.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalsatro.bxtrip.MainActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.message.CommentMessage;
import com.jalsatro.bxtrip.bean.message.JPushMessageExtra;
import com.jalsatro.bxtrip.bean.message.LikeMessage;
import com.jalsatro.bxtrip.bean.message.SystemMessage;
import com.jalsatro.bxtrip.db.AppDatabase;
import com.jalsatro.bxtrip.db.CommentMessageDao;
import com.jalsatro.bxtrip.db.LikeMessageDao;
import com.jalsatro.bxtrip.db.SystemMessageDao;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ProcessUtils;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static String TAG = "JPushReceiver";
    /**
     * Logged-in user, reloaded at the start of every onReceive; the three save methods read its
     * user name, so they depend on that load happening earlier in the same broadcast.
     */
    private UserBean user;
    /**
     * Context from the latest onReceive, kept so handleCustomMessage can send the chat room
     * broadcast through this field rather than its own parameter.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "接收到极光推送广播");
        Bundle bundle = intent.getExtras();
        // Both fields are refreshed before the action is dispatched, because the handlers below
        // read them instead of taking them as arguments.
        this.context = context;
        user = AppUtils.loadLoginUser(BxApplication.getInstance());
        Log.v("JPushReceiver", "registrationID" + JPushInterface.getRegistrationID(context));
        // For a tapped notification the payload is only logged; the app is brought forward only
        // when its process is found running, and otherwise nothing is started here.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (ProcessUtils.isProcessRunning(context, "com.jalsatro.bxtrip")) {
                String s = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                Log.d(TAG, "点击通知title : " + s);
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                Log.d(TAG, "点击通知message : " + message);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "点击通知extras : " + extras);
                String s1 = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                Log.d(TAG, "点击通知msg_id : " + s1);
                Log.i("NotificationReceiver", "the app process is alive");
                Intent intentp = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity, and starting an activity from it without a new task fails.
                intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentp);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            // Delivered notifications are logged but never stored and set no unread tips.
            logNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            // Custom messages are the only path that writes to the database or sets unread-tip
            // flags.
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户首次注册成功,会推送此广播，保存注册ID");
            // An empty or missing ID is ignored, so a previously saved ID is not overwritten.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            //保存注册应用ID
            if (!TextUtils.isEmpty(regId))
                AppUtils.saveJpushReqId(regId);
        }
    }

    /**
     * Logs each notification field; the extras are then parsed as JSON, and a JSONException from
     * malformed extras is caught and printed instead of escaping the receiver.
     */
    private void logNotificationReceived(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, "收到通知title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "收到通知message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "收到通知extras : " + extras);
        String msg_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        Log.d(TAG, "收到通知msg_id : " + msg_id);

        new Gson();

        try {
            JSONObject jsonObject = new JSONObject(extras);
            if (jsonObject.has("messagType")){
                jsonObject.getString("messagType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a CommentMessage from the bundle's title, body, content type and message ID, plus the
     * date, type and URL from the parsed extras. It is marked unread, tagged with the current
     * user's name and then inserted off the main thread.
     */
    private void saveCommentMessage(Bundle bundle, JPushMessageExtra jPushMessageExtra) {
        CommentMessage commentMessage = new CommentMessage();
        String s = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String s1 = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        commentMessage.setTitle(s);
        commentMessage.setBody(message);
        commentMessage.setContentType(contentType);
        commentMessage.setRead(false);
        commentMessage.setMsgId(s1);
        commentMessage.setLoginUserName(user.getUserName());
        commentMessage.setDate(jPushMessageExtra.getDate());
        commentMessage.setMessagType(jPushMessageExtra.getMessagType());
        commentMessage.setUrl(jPushMessageExtra.getUrl());
        final CommentMessageDao commentMessageDao = AppDatabase.getInstance().getCommentMessageDao();
        // The insert runs on an io thread and completion is observed on the main thread; an
        // exception thrown by the DAO becomes onError and is only logged, so the receiver never
        // sees the failure.
        Completable.create(emitter -> saveComment(commentMessageDao,commentMessage,emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> { }, throwable -> Log.e(TAG, "save comment message failed", throwable));
    }

    /**
     * Shared pattern of the three save helpers: insert the entity, then signal completion. If the
     * insert throws, Completable.create routes the exception to the subscriber's error consumer.
     */
    private static void saveComment(CommentMessageDao commentMessageDao, CommentMessage commentMessage,CompletableEmitter b) throws Exception {
        commentMessageDao.insert(commentMessage);
        b.onComplete();
    }

    /**
     * Same pattern as saveComment, for like records.
     */
    private static void saveLike(LikeMessageDao commentMessageDao, LikeMessage likeMessage,CompletableEmitter b) throws Exception {
        commentMessageDao.insert(likeMessage);
        b.onComplete();
    }

    /**
     * Same pattern as saveComment, for system records.
     */
    private static void saveSystem(SystemMessageDao commentMessageDao, SystemMessage systemMessage,CompletableEmitter b) throws Exception {
        commentMessageDao.insert(systemMessage);
        b.onComplete();
    }

    /**
     * Dispatches a custom message; nothing happens unless both the extras and the content type are
     * non-empty. For example, content type 提醒 with messagType 点赞 sets the general, nav and like
     * tips and stores a LikeMessage, while messagType 评论 sets the comment tip and stores a
     * CommentMessage. Any other messagType still sets the general and nav tips but stores nothing.
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        JPushMessageExtra jPushMessageExtra = null;
        String s = bundle.getString(JPushInterface.EXTRA_TITLE);
        Log.d(TAG, "自定义消息title : " + s);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.d(TAG, "自定义消息message : " + message);
        String s1 = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        Log.d(TAG, "自定义消息msg_id : " + s1);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "自定义消息extras : " + extras);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        Log.d(TAG, "自定义消息类型content_type:" + contentType);

        if (!TextUtils.isEmpty(extras)) {
            Gson gson = new Gson();
            // Gson maps the extras onto JPushMessageExtra; its messagType picks the reminder
            // subtype, and the same object supplies the date and URL for the stored record.
            jPushMessageExtra = gson.fromJson(extras, JPushMessageExtra.class);
            String messageType = jPushMessageExtra.getMessagType();
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.equals("系统消息")) {
                    // System messages are stored and raise the general, nav and system tips. The
                    // store runs asynchronously, so the flags can be set before the row is
                    // written.
                    saveSystemMessage(bundle, jPushMessageExtra);

                    //增tip
                    AppUtils.setHasMsgTip(true);
                    AppUtils.setHasNavMsgTip(true);
                    AppUtils.setHasSystemMsgTip(true);
                } else if (contentType.equals("提醒")) {
                    //增tip
                    AppUtils.setHasMsgTip(true);
                    AppUtils.setHasNavMsgTip(true);
                    if (messageType.equals("点赞")) {
                        saveLikeMessage(bundle, jPushMessageExtra);
                        AppUtils.setHasLikeMsgTip(true);
                    } else if (messageType.equals("评论")) {
                        saveCommentMessage(bundle, jPushMessageExtra);
                        AppUtils.setHasCommentMsgTip(true);
                    }
                } else if (contentType.equals("聊天室消息")) {
                    //发送广播
                    Log.v("JPushReceiver", "收到聊天室消息" + message);
                    Log.v("JPushReceiver", "收到" + message);
                    // Chat room messages are not stored. The body travels in the chatroom extra of
                    // a broadcast, and setPackage limits delivery to this app's own package.
                    Intent intent = new Intent();
                    intent.setAction("com.jalsatro.chatroom");
                    intent.setPackage(this.context.getPackageName());
                    intent.putExtra("chatroom", message);
                    this.context.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Builds a LikeMessage the same way saveCommentMessage builds a CommentMessage, unread and
     * tagged with the current user, and inserts it through the like DAO on an io thread.
     */
    private void saveLikeMessage(Bundle bundle, JPushMessageExtra jPushMessageExtra) {
        LikeMessage likeMessage = new LikeMessage();
        String s = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String s1 = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        likeMessage.setTitle(s);
        likeMessage.setBody(message);
        likeMessage.setContentType(contentType);
        likeMessage.setRead(false);
        likeMessage.setMsgId(s1);
        likeMessage.setLoginUserName(user.getUserName());
        likeMessage.setDate(jPushMessageExtra.getDate());
        likeMessage.setMessagType(jPushMessageExtra.getMessagType());
        likeMessage.setUrl(jPushMessageExtra.getUrl());

        final LikeMessageDao commentMessageDao = AppDatabase.getInstance().getLikeMessageDao();
        Completable.create(emitter -> saveLike(commentMessageDao,likeMessage,emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> { }, throwable -> Log.e(TAG, "save like message failed", throwable));

    }

    /**
     * Builds a SystemMessage the same way, unread and tagged with the current user, and inserts it
     * through the system DAO on an io thread.
     */
    private void saveSystemMessage(Bundle bundle, JPushMessageExtra jPushMessageExtra) {
        SystemMessage systemMessage = new SystemMessage();
        String s = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String s1 = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        systemMessage.setTitle(s);
        systemMessage.setBody(message);
        systemMessage.setContentType(contentType);
        systemMessage.setRead(false);
        systemMessage.setMsgId(s1);
        systemMessage.setLoginUserName(user.getUserName());
        systemMessage.setDate(jPushMessageExtra.getDate());
        systemMessage.setMessagType(jPushMessageExtra.getMessagType());
        systemMessage.setUrl(jPushMessageExtra.getUrl());

        final SystemMessageDao commentMessageDao = AppDatabase.getInstance().getSystemMessageDao();
        Completable.create(emitter -> saveSystem(commentMessageDao,systemMessage,emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> { }, throwable -> Log.e(TAG, "save system message failed", throwable));
    }

}
