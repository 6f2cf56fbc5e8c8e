/*
 * Part of the stand-in for the JMessage IM SDK, written for bxtrip; not a class of the SDK. The chat
 * service itself, kept in this process (shared by the JVM, lost when it ends): accounts, who is in which
 * chat room, and each user's conversations with their messages and unread counts. JMessageClient,
 * ChatRoomManager and Conversation act through it for the user logged in on this device; a message sent
 * is stored in the receiver's conversation and, when the receiver is that user, delivered as an event.
 * Events go to the objects given to JMessageClient.registerEventReceiver: each public method named
 * onEvent or onEventMainThread whose one parameter takes the event is called on the main thread.
 * A test acts as another user with register, enterChatRoom, sendText, retract and read.
 */
package cn.jpush.im.android.api.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;

public final class ChatService {

    public static final int SUCCESS = 0;
    public static final int WRONG_PASSWORD = 801004;
    public static final int USER_EXIST = 898001;
    public static final int USER_NOT_EXIST = 898002;
    public static final int NOT_LOGGED_IN = 871300;
    public static final int NOT_IN_CHATROOM = 847002;
    public static final int MESSAGE_INVALID = 871301;
    public static final int NO_AVATAR = 871308;

    private static String appKey = "";
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<Long, Set<String>> rooms = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, List<Message>> offline = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static String me;
    private static int nextMessageId = 1;
    private static long nextServerId = 1;

    private ChatService() {
    }

    /** The app key is the application's meta-data JPUSH_APPKEY, as the SDK reads it. */
    public static synchronized void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("JPUSH_APPKEY") != null) {
                appKey = info.metaData.getString("JPUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static String text(int code) {
        switch (code) {
            case SUCCESS: return "Success";
            case WRONG_PASSWORD: return "invalid password";
            case USER_EXIST: return "user exist";
            case USER_NOT_EXIST: return "user not exist";
            case NOT_LOGGED_IN: return "user not logged in";
            case NOT_IN_CHATROOM: return "user not in chatroom";
            default: return "invalid message";
        }
    }

    public static synchronized int register(String userName, String password) {
        if (passwords.containsKey(userName)) {
            return USER_EXIST;
        }
        passwords.put(userName, password);
        return SUCCESS;
    }

    /** Logs the user in on this device; the events of the login follow with {@link #syncAfterLogin()}. */
    public static synchronized int login(String userName, String password) {
        if (!passwords.containsKey(userName)) {
            return USER_NOT_EXIST;
        }
        if (!passwords.get(userName).equals(password)) {
            return WRONG_PASSWORD;
        }
        logout();
        me = userName;
        return SUCCESS;
    }

    /** Hands the logged-in user what came while logged out, then the conversation list it roams. */
    public static synchronized void syncAfterLogin() {
        if (me == null) {
            return;
        }
        List<Message> missed = offline.remove(me);
        if (missed != null) {
            Map<Conversation, List<Message>> byConversation = new LinkedHashMap<>();
            for (Message message : missed) {
                if (!byConversation.containsKey(message.conversation)) {
                    byConversation.put(message.conversation, new ArrayList<Message>());
                }
                byConversation.get(message.conversation).add(message);
            }
            for (Map.Entry<Conversation, List<Message>> entry : byConversation.entrySet()) {
                post(new OfflineMessageEvent(entry.getKey(), entry.getValue()));
            }
        }
        for (Conversation conversation : conversationList(me)) {
            post(new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
        }
    }

    public static synchronized void logout() {
        if (me != null) {
            for (Set<String> members : rooms.values()) {
                members.remove(me);
            }
        }
        me = null;
    }

    public static synchronized String currentUser() {
        return me;
    }

    public static synchronized UserInfo userInfo(String userName) {
        return userName != null && passwords.containsKey(userName) ? new UserInfo(userName, appKey) : null;
    }

    public static synchronized Conversation conversation(String owner, ConversationType type, String targetId,
                                                         String targetAppKey, boolean create) {
        if (owner == null) {
            return null;
        }
        String key = targetAppKey == null || targetAppKey.isEmpty() ? appKey : targetAppKey;
        Map<String, Conversation> own = conversations.get(owner);
        if (own == null) {
            own = new LinkedHashMap<>();
            conversations.put(owner, own);
        }
        Conversation conversation = own.get(type + "/" + targetId + "/" + key);
        if (conversation == null && create) {
            conversation = new Conversation(owner, type, targetId, key);
            own.put(type + "/" + targetId + "/" + key, conversation);
        }
        return conversation;
    }

    /** The owner's one-to-one conversations, latest message first. */
    public static synchronized List<Conversation> conversationList(String owner) {
        List<Conversation> list = new ArrayList<>();
        if (owner == null) {
            return list;
        }
        Map<String, Conversation> own = conversations.get(owner);
        if (own != null) {
            for (Conversation conversation : own.values()) {
                if (conversation.type == ConversationType.single) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    public static synchronized boolean deleteConversation(String owner, String targetId, String targetAppKey) {
        Conversation conversation = conversation(owner, ConversationType.single, targetId, targetAppKey, false);
        if (conversation == null) {
            return false;
        }
        conversations.get(owner).values().remove(conversation);
        return true;
    }

    public static synchronized int enterChatRoom(String userName, long roomId) {
        if (userName == null) {
            return NOT_LOGGED_IN;
        }
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new HashSet<String>());
        }
        rooms.get(roomId).add(userName);
        conversation(userName, ConversationType.chatroom, String.valueOf(roomId), null, true);
        return SUCCESS;
    }

    public static synchronized int leaveChatRoom(String userName, long roomId) {
        if (userName == null) {
            return NOT_LOGGED_IN;
        }
        Set<String> members = rooms.get(roomId);
        return members != null && members.remove(userName) ? SUCCESS : NOT_IN_CHATROOM;
    }

    static synchronized Message createMessage(Conversation conversation, MessageContent content) {
        if (content == null) {
            return null;
        }
        Message message = new Message(nextMessageId++, conversation, new UserInfo(conversation.owner, appKey),
                content, MessageDirect.send, System.currentTimeMillis());
        conversation.messages.add(message);
        return message;
    }

    /** Sends a message its conversation's owner made; it reaches the other user or the room's other members. */
    public static synchronized int send(Message message) {
        if (message == null || message.sent || message.direct != MessageDirect.send) {
            return MESSAGE_INVALID;
        }
        Conversation from = message.conversation;
        List<Conversation> targets = new ArrayList<>();
        if (from.type == ConversationType.single) {
            if (!passwords.containsKey(from.targetId)) {
                return USER_NOT_EXIST;
            }
            targets.add(conversation(from.targetId, ConversationType.single, from.owner, from.targetAppKey, true));
        } else {
            Set<String> members = rooms.get(Long.valueOf(from.targetId));
            if (members == null || !members.contains(from.owner)) {
                return NOT_IN_CHATROOM;
            }
            for (String member : members) {
                if (!member.equals(from.owner)) {
                    targets.add(conversation(member, ConversationType.chatroom, from.targetId, null, true));
                }
            }
        }
        message.sent = true;
        message.serverMessageId = nextServerId++;
        for (Conversation target : targets) {
            Message copy = new Message(nextMessageId++, target, message.fromUser, message.content,
                    MessageDirect.receive, message.createTime);
            copy.serverMessageId = message.serverMessageId;
            target.messages.add(copy);
            if (target.type == ConversationType.chatroom) {
                if (target.owner.equals(me)) {
                    post(new ChatRoomMessageEvent(Collections.singletonList(copy)));
                }
                continue;
            }
            target.unreadCount++;
            if (target.owner.equals(me)) {
                post(new MessageEvent(copy));
            } else {
                if (!offline.containsKey(target.owner)) {
                    offline.put(target.owner, new ArrayList<Message>());
                }
                offline.get(target.owner).add(copy);
            }
        }
        return SUCCESS;
    }

    /** Another user (a test) sends a text to a user (single) or in a room (chatroom, target = room id). */
    public static synchronized Message sendText(String from, ConversationType type, String target, String text) {
        Message message = createMessage(conversation(from, type, target, null, true), new TextContent(text));
        return send(message) == SUCCESS ? message : null;
    }

    /** The sender takes back a message they sent: each receiver's copy is removed, with a MessageRetractEvent. */
    public static synchronized void retract(Message message) {
        message.conversation.messages.remove(message);
        for (Map<String, Conversation> own : conversations.values()) {
            for (Conversation conversation : own.values()) {
                Iterator<Message> it = conversation.messages.iterator();
                while (it.hasNext()) {
                    Message copy = it.next();
                    if (copy != message && copy.serverMessageId == message.serverMessageId) {
                        it.remove();
                        if (conversation.owner.equals(me)) {
                            post(new MessageRetractEvent(conversation, copy));
                        }
                    }
                }
            }
        }
    }

    /** The reader reads what the sender sent them; a logged-in sender gets a MessageReceiptStatusChangeEvent. */
    public static synchronized void read(String reader, String sender) {
        Conversation conversation = conversation(reader, ConversationType.single, sender, null, false);
        if (conversation == null) {
            return;
        }
        conversation.unreadCount = 0;
        Conversation senderSide = conversation(sender, ConversationType.single, reader, null, false);
        if (senderSide != null && sender.equals(me)) {
            post(new MessageReceiptStatusChangeEvent(senderSide));
        }
    }

    public static synchronized void registerReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unregisterReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    private static void post(final Object event) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final Object receiver : new ArrayList<>(receivers)) {
            for (final Method method : receiver.getClass().getMethods()) {
                if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                        && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    // In this stub both onEvent and onEventMainThread run on the main thread,
                    // unlike the JMessage SDK, which calls onEvent on a background thread and only
                    // onEventMainThread on the main thread.
                    main.post(() -> {
                        synchronized (ChatService.class) {
                            if (!receivers.contains(receiver)) {
                                return;
                            }
                        }
                        try {
                            method.invoke(receiver, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException
                                    ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                        }
                    });
                }
            }
        }
    }
}
