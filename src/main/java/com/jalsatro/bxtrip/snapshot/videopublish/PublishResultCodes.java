package com.jalsatro.bxtrip.snapshot.videopublish;

/**
 * The result codes with which the topic and tag screens hand their choice ("id", "name") back to the
 * publish screen.
 */
public class PublishResultCodes {
    public static final int TALK_SELECTED = 201;
    public static final int TAB_SELECTED = 202;
}
