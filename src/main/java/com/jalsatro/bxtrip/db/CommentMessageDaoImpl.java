package com.jalsatro.bxtrip.db;

import android.arch.persistence.a.f;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c;
import android.arch.persistence.room.j;

import com.jalsatro.bxtrip.bean.message.CommentMessage;

/**
 * Each statement binds CommentMessage fields by position, in the column order given in its SQL
 * string.
 */
public class CommentMessageDaoImpl implements  CommentMessageDao{
    private final RoomDatabase database;
    private final c insertionAdapter;
    private final b_2 updateAdapter;

    private final j markAsReadStatement;

    public CommentMessageDaoImpl(RoomDatabase database) {

        this.database = database;

        this.insertionAdapter = new c<CommentMessage>(database) {
            @Override
            public String a() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. Any other id replaces the row that already holds it.
                return "INSERT OR REPLACE INTO `CommentMessage`(`id`,`msgId`,`title`,`body`,`contentType`,`messagType`,`isRead`,`loginUserName`,`date`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f stmt, CommentMessage value) {
                stmt.a(1, value.getId());

                // A null text field takes the one-argument call instead of the value call. The
                // same pattern repeats for every nullable column.
                if (value.getMsgId() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getMsgId());
                }

                if (value.getTitle() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getTitle());
                }

                if (value.getBody() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getBody());
                }

                if (value.getContentType() == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.getContentType());
                }

                if (value.getMessagType() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getMessagType());
                }

                // isRead is written as 1 or 0 because its column is INTEGER NOT NULL.
                stmt.a(7, value.isRead() ? 1 : 0);

                if (value.getLoginUserName() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getLoginUserName());
                }

                if (value.getDate() == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.getDate());
                }

                if (value.getUrl() == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.getUrl());
                }
            }
        };
        this.updateAdapter = new b_2<CommentMessage>(database) {
            @Override
            public String a() {
                return "UPDATE OR ABORT `CommentMessage` SET `id` = ?,`msgId` = ?,`title` = ?,`body` = ?,`contentType` = ?,`messagType` = ?,`isRead` = ?,`loginUserName` = ?,`date` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void a(f stmt, CommentMessage value) {
                stmt.a(1, value.getId());

                if (value.getMsgId() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getMsgId());
                }

                if (value.getTitle() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getTitle());
                }

                if (value.getBody() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getBody());
                }

                if (value.getContentType() == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.getContentType());
                }

                if (value.getMessagType() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getMessagType());
                }

                stmt.a(7, value.isRead() ? 1 : 0);

                if (value.getLoginUserName() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getLoginUserName());
                }

                if (value.getDate() == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.getDate());
                }

                if (value.getUrl() == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.getUrl());
                }

                // The id is bound twice. Position 1 is the value set and position 11 selects the
                // row, so both take the same getId value.
                stmt.a(11, value.getId());
            }
        };

        this.markAsReadStatement = new j(database) {
            @Override
            public String a() {
                // This matches on msgId, not id, so every row sharing that msgId is marked read.
                return "update CommentMessage set isRead=1 where msgId=? ";
            }
        };
    }



    @Override
    public void insert(CommentMessage message) {
        // h() is reached only when the insert returns without throwing. g() in the finally block
        // runs on every path.
        this.database.f();
        try {
            this.insertionAdapter.a(message);
            this.database.h();
        } finally {
            this.database.g();
        }
    }


}
