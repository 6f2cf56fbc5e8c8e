package com.jalsatro.bxtrip.bean.message;

/** A row of the CommentMessage table. */
public class CommentMessage extends JMessage {
}
