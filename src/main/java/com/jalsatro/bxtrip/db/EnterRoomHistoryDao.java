/*
 * Contract for recording entered rooms, observing them per login user name, and clearing them.
 */
package com.jalsatro.bxtrip.db;

import com.jalsatro.bxtrip.bean.EnterRoomHistory;

import java.util.List;

import io.reactivex.Flowable;

public interface EnterRoomHistoryDao {
    void insert(EnterRoomHistory enterRoomHistory);

    Flowable<List<EnterRoomHistory>> findByLoginUserName(String loginUserName);

    void deleteAll();
}
