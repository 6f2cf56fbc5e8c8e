/*
 * Write contract for comment messages, offering a single insert.
 */
package com.jalsatro.bxtrip.db;

import com.jalsatro.bxtrip.bean.message.CommentMessage;

public interface CommentMessageDao {
    void insert(CommentMessage message);
}
