package com.jalsatro.bxtrip.chat.entity;

import cn.jpush.im.android.api.model.Conversation;

/** Posted on the EventBus by the chat screen: a conversation was made, left with a draft, or deleted. */
public class ConversationEvent {
    public enum Type {
        createConversation, draft, deleteConversation
    }

    private final Type type;
    private final Conversation conversation;
    private final String draft;

    public ConversationEvent(Type type, Conversation conversation, String draft) {
        this.type = type;
        this.conversation = conversation;
        this.draft = draft;
    }

    public Type getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getDraft() {
        return draft;
    }
}
