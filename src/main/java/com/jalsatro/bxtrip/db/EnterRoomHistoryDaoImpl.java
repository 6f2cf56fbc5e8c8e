package com.jalsatro.bxtrip.db;

import android.arch.persistence.a.f;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.c;
import android.arch.persistence.room.h;
import android.arch.persistence.room.i;
import android.arch.persistence.room.j;
import android.database.Cursor;

import com.jalsatro.bxtrip.bean.EnterRoomHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.g;

public class EnterRoomHistoryDaoImpl implements  EnterRoomHistoryDao{
    private final RoomDatabase database;
    private final c insertionAdapter;
    private final j deleteAllStatement;


    public EnterRoomHistoryDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new c<EnterRoomHistory>(database) {
            @Override
            public String a() {
                // roomId is the primary key, so entering a room that is already listed replaces
                // its row, loginUserName included.
                return "INSERT OR REPLACE INTO `EnterRoomHistory`(`roomId`,`roomName`,`loginUserName`) VALUES (?,?,?)";
            }

            @Override
            public void a(f stmt, EnterRoomHistory value) {
                if (value.getRoomId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getRoomId());
                }

                if (value.getRoomName() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getRoomName());
                }

                if (value.getLoginUserName() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getLoginUserName());
                }
            }
        };
        this.deleteAllStatement = new j(database) {
            @Override
            public String a() {
                return "delete from EnterRoomHistory";
            }
        };
    }

    @Override
    public void insert(EnterRoomHistory enterRoomHistory) {
        // As in the other DAOs, h() runs only after a successful insert, and g() always runs.
        this.database.f();
        try {
            this.insertionAdapter.a(enterRoomHistory);
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    @Override
    public g<List<EnterRoomHistory>> findByLoginUserName(String loginUserName) {
        final h statement = h.a("Select * from EnterRoomHistory where loginUserName=? ", 1);
        if (loginUserName == null) {
            statement.a(1);
        } else {
            statement.a(1, loginUserName);
        }
        // Re-runs the query whenever the EnterRoomHistory table changes.
        return i.a(this.database, new String[]{"EnterRoomHistory"}, new Callable<List<EnterRoomHistory>>() {
            @Override
            public List<EnterRoomHistory> call() throws Exception {
                // The cursor is closed in finally, so a missing column reported by
                // getColumnIndexOrThrow does not leave it open.
                final Cursor _cursor = database.a(statement);
                try {
                    final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
                    final int _cursorIndexOfRoomName = _cursor.getColumnIndexOrThrow("roomName");
                    final int _cursorIndexOfLoginUserName = _cursor.getColumnIndexOrThrow("loginUserName");
                    // The list is presized from getCount. A query with no matches yields an empty
                    // list, never null.
                    final List<EnterRoomHistory> _result = new ArrayList<EnterRoomHistory>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final EnterRoomHistory _item;
                        final String _tmpRoomId;
                        // getString returns null for SQL NULL values, so roomName and
                        // loginUserName may be null in the items.
                        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
                        final String _tmpRoomName;
                        _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
                        final String _tmpLoginUserName;
                        _tmpLoginUserName = _cursor.getString(_cursorIndexOfLoginUserName);
                        _item = new EnterRoomHistory(_tmpRoomId,_tmpRoomName,_tmpLoginUserName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the query once the callable is collected.
            @Override
            protected void finalize() {
                statement.b();
            }
        });
    }

    @Override
    public void deleteAll() {
        // The statement is taken before the transaction opens and handed back in finally, even
        // when the delete throws.
        final f stmt = this.deleteAllStatement.c();
        this.database.f();
        try {
            stmt.a();
            this.database.h();
        } finally {
            this.database.g();
            this.deleteAllStatement.a(stmt);
        }
    }
}
