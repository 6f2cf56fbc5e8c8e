package com.jalsatro.bxtrip.chat.constant;

/** Kinds of emoticon taps: text emoji go into the input, image emoticons are sent as pictures. */
public class EmoticonConstants {
    public static final int EMOTICON_CLICK_TEXT = 1;
    public static final int EMOTICON_CLICK_IMAGE = 2;
}
