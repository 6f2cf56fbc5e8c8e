package com.jalsatro.bxtrip.chat.listener;

/** A tap on the emoticon keyboard: the emoticon, its kind (EmoticonConstants) or the delete key. */
public interface EmoticonsListener {
    void onEmoticonClick(Object object, int actionType, boolean isDel);
}
