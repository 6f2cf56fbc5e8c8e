package com.jalsatro.bxtrip.chat.comparator;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/** Orders pinned conversations (their extra holds when they were pinned) latest pinned first. */
public class ConversationExtraComparator implements Comparator<Conversation> {
    @Override
    public int compare(Conversation o1, Conversation o2) {
        return o2.getExtra().compareTo(o1.getExtra());
    }
}
