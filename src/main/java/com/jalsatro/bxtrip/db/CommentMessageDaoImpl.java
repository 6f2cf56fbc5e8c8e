/*
 * Persists comment messages on the shared Room database by pairing SQL text with binding code. An
 * insertion adapter, an update adapter and a mark-as-read statement are built once in the
 * constructor and reused. The insert path opens a transaction, lets the insertion adapter bind one
 * CommentMessage to the INSERT OR REPLACE statement and execute it, then commits. Bind positions
 * follow the column order written in each query, which must match the CommentMessage table created
 * in AppDatabase_Impl.
 */
package com.jalsatro.bxtrip.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.jalsatro.bxtrip.bean.message.CommentMessage;

public class CommentMessageDaoImpl implements  CommentMessageDao{
    /**
     * Supplies the transactions used by insert and the connection on which the adapters compile
     * their statements.
     */
    private final RoomDatabase database;
    /**
     * Each adapter compiles its statement lazily and reuses it across calls.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement markAsReadStatement;

    public CommentMessageDaoImpl(RoomDatabase database) {

        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<CommentMessage>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id, while a nonzero id is kept and OR REPLACE overwrites any row
                // with that id. Example: id 0 inserts a new row; id 7 replaces row 7, or inserts
                // it as 7 if absent.
                return "INSERT OR REPLACE INTO `CommentMessage`(`id`,`msgId`,`title`,`body`,`contentType`,`messagType`,`isRead`,`loginUserName`,`date`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommentMessage value) {
                // id is bound without a null check and fills the nullif placeholder, so an entity
                // still holding 0 becomes a new row.
                stmt.bindLong(1, value.getId());

                // Nullable text columns bind NULL explicitly because bindString does not accept
                // null; positions 2 to 10 follow the column list in createQuery.
                if (value.getMsgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsgId());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }

                if (value.getBody() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBody());
                }

                if (value.getContentType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContentType());
                }

                if (value.getMessagType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMessagType());
                }

                // The boolean is stored as 1 or 0 in the INTEGER NOT NULL isRead column, so this
                // position never binds NULL.
                stmt.bindLong(7, value.isRead() ? 1 : 0);

                if (value.getLoginUserName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLoginUserName());
                }

                // date goes into a TEXT column exactly as the entity returns it; no conversion
                // happens here.
                if (value.getDate() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDate());
                }

                // url is the tenth column and the last placeholder. A new column needs the query,
                // this bind list and the table definition extended together.
                if (value.getUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUrl());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CommentMessage>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `CommentMessage` SET `id` = ?,`msgId` = ?,`title` = ?,`body` = ?,`contentType` = ?,`messagType` = ?,`isRead` = ?,`loginUserName` = ?,`date` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommentMessage value) {
                stmt.bindLong(1, value.getId());

                if (value.getMsgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsgId());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }

                if (value.getBody() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBody());
                }

                if (value.getContentType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContentType());
                }

                if (value.getMessagType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMessagType());
                }

                stmt.bindLong(7, value.isRead() ? 1 : 0);

                if (value.getLoginUserName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLoginUserName());
                }

                if (value.getDate() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDate());
                }

                if (value.getUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUrl());
                }

                // Position 11 binds the id again for the WHERE clause, so the row is matched by
                // the id the entity carries.
                stmt.bindLong(11, value.getId());
            }
        };

        this.markAsReadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // msgId is not unique in the table, so every row sharing the given msgId is marked
                // read at once.
                return "update CommentMessage set isRead=1 where msgId=? ";
            }
        };
    }



    @Override
    public void insert(CommentMessage message) {
        // setTransactionSuccessful() is reached only when the insert returns without throwing. endTransaction() in the finally block
        // runs on every path.
        this.database.beginTransaction();
        try {
            // The adapter acquires its compiled statement, binds message, runs the insert and
            // releases the statement; an exception, such as from a null message, skips the commit.
            this.insertionAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }


}
