package com.jalsatro.bxtrip.db;

import com.jalsatro.bxtrip.bean.message.SystemMessage;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Access to SystemMessage rows. Insert replaces any row holding the same non-zero id.
 */
public interface SystemMessageDao {
    void insert(SystemMessage message);

    void update(SystemMessage message);

    /** The messages stored for one login user, newest first; each emission is a whole list. */
    Flowable<List<SystemMessage>> getMessagesByUser(String loginUserName);

    void deleteAll();
}
