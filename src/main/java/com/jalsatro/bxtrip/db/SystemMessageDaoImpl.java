/*
 * Room DAO for SystemMessage rows written out by hand: insert, update and delete-all each run in
 * their own transaction, and the per-user query returns a Flowable that re-runs whenever the
 * SystemMessage table changes. The shared COLUMNS list and bindMessage are also used by
 * LikeMessageDaoImpl, so positions 1 to 10 mean the same columns in every insert and update of
 * both tables.
 */
package com.jalsatro.bxtrip.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.jalsatro.bxtrip.bean.message.JMessage;
import com.jalsatro.bxtrip.bean.message.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Each statement binds SystemMessage fields by position, in the column order given in its SQL
 * string.
 */
public class SystemMessageDaoImpl implements SystemMessageDao {
    /**
     * Order here fixes the bind positions in bindMessage: id is 1, url is 10.
     */
    static final String COLUMNS = "`id`,`msgId`,`title`,`body`,`contentType`,`messagType`,`isRead`,`loginUserName`,`date`,`url`";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<SystemMessage> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SystemMessage> updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public SystemMessageDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SystemMessage>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the id, while OR REPLACE
                // lets a non-zero id overwrite the row that has it.
                return "INSERT OR REPLACE INTO `SystemMessage`(" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
                bindMessage(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SystemMessage>(database) {
            @Override
            public String createQuery() {
                // The id appears twice: SET takes positions 1 to 10 and the WHERE id takes 11; OR
                // ABORT ends the statement on a constraint conflict.
                return "UPDATE OR ABORT `SystemMessage` SET `id` = ?,`msgId` = ?,`title` = ?,`body` = ?,`contentType` = ?,`messagType` = ?,`isRead` = ?,`loginUserName` = ?,`date` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
                bindMessage(stmt, value);
                // For a message with id 42 this gives SET id = 42 … WHERE id = 42; an id matching
                // no row changes nothing.
                stmt.bindLong(11, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from SystemMessage";
            }
        };
    }

    /** Binds the ten columns of a message table in COLUMNS order; null text takes bindNull. */
    static void bindMessage(SupportSQLiteStatement stmt, JMessage value) {
        stmt.bindLong(1, value.getId());
        // Positions 2 to 6 take these five in order, msgId to messagType, via i + 2.
        String[] texts = {value.getMsgId(), value.getTitle(), value.getBody(), value.getContentType(), value.getMessagType()};
        for (int i = 0; i < texts.length; i++) {
            bindText(stmt, i + 2, texts[i]);
        }
        // isRead is stored as 1 or 0, which the query reads back with != 0.
        stmt.bindLong(7, value.isRead() ? 1 : 0);
        bindText(stmt, 8, value.getLoginUserName());
        bindText(stmt, 9, value.getDate());
        bindText(stmt, 10, value.getUrl());
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    @Override
    public void insert(SystemMessage message) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(SystemMessage message) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flowable<List<SystemMessage>> getMessagesByUser(String loginUserName) {
        // The statement is bound once here and reused by every run of the callable below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from SystemMessage where loginUserName=? order by id desc", 1);
        if (loginUserName == null) {
            // SQL's = never matches NULL, so a null name yields an empty list.
            statement.bindNull(1);
        } else {
            statement.bindString(1, loginUserName);
        }
        // RxRoom watches the named table and calls the callable again after each change to it,
        // emitting the new list.
        return RxRoom.createFlowable(this.database, new String[]{"SystemMessage"}, new Callable<List<SystemMessage>>() {
            @Override
            public List<SystemMessage> call() throws Exception {
                final Cursor cursor = database.query(statement);
                try {
                    // Sized to the row count; rows come in id-descending order from the query.
                    final List<SystemMessage> result = new ArrayList<SystemMessage>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final SystemMessage item = new SystemMessage();
                        // Columns are looked up by name, so getColumnIndexOrThrow throws if the
                        // table lacks one of them.
                        item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                        item.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow("msgId")));
                        item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        item.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                        item.setContentType(cursor.getString(cursor.getColumnIndexOrThrow("contentType")));
                        item.setMessagType(cursor.getString(cursor.getColumnIndexOrThrow("messagType")));
                        item.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("isRead")) != 0);
                        item.setLoginUserName(cursor.getString(cursor.getColumnIndexOrThrow("loginUserName")));
                        item.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                        item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closing in finally frees the cursor even when a getter throws.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The acquired query goes back to Room's pool only when this callable is
                // collected, since every emission needs it.
                statement.release();
            }
        });
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally, so it
        // is returned even if the delete fails.
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }
}
