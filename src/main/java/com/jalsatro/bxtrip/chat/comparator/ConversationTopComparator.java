package com.jalsatro.bxtrip.chat.comparator;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/** Orders conversations by their latest message, newest first. */
public class ConversationTopComparator implements Comparator<Conversation> {
    @Override
    public int compare(Conversation o1, Conversation o2) {
        return Long.compare(o2.getLastMsgDate(), o1.getLastMsgDate());
    }
}
