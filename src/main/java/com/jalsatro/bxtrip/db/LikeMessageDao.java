/*
 * Write contract for like messages, offering a single insert.
 */
package com.jalsatro.bxtrip.db;

import com.jalsatro.bxtrip.bean.message.LikeMessage;

public interface LikeMessageDao {
    void insert(LikeMessage message);
}
