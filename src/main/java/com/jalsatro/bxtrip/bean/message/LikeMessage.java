package com.jalsatro.bxtrip.bean.message;

/** A row of the LikeMessage table. */
public class LikeMessage extends JMessage {
}
