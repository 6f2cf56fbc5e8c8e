/*
 * Inserts LikeMessage rows through the same column list and binder as SystemMessageDaoImpl, so
 * both tables must keep that column order.
 */
package com.jalsatro.bxtrip.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.jalsatro.bxtrip.bean.message.LikeMessage;

/** Writes LikeMessage rows; an id of 0 lets SQLite assign the next one. */
public class LikeMessageDaoImpl implements LikeMessageDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<LikeMessage> insertionAdapter;

    public LikeMessageDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LikeMessage>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second insert with an existing id overwrite that row rather
                // than fail.
                return "INSERT OR REPLACE INTO `LikeMessage`(" + SystemMessageDaoImpl.COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LikeMessage value) {
                // bindMessage takes a JMessage, so LikeMessage fields bind the same ten columns.
                SystemMessageDaoImpl.bindMessage(stmt, value);
            }
        };
    }

    @Override
    public void insert(LikeMessage message) {
        // If insert throws, endTransaction runs without the success mark, so the transaction is
        // rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
