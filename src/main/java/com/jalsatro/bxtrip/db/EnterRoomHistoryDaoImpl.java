/*
 * Stores and reads the room-entry history on the shared Room database. Inserts and the bulk delete
 * run inside transactions on statements compiled once in the constructor. findByLoginUserName
 * returns a Flowable that RxRoom re-evaluates each time the invalidation tracker reports a change
 * to EnterRoomHistory. The table's key is roomId, so a room has at most one row however many users
 * entered it.
 */
package com.jalsatro.bxtrip.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.jalsatro.bxtrip.bean.EnterRoomHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

public class EnterRoomHistoryDaoImpl implements  EnterRoomHistoryDao{
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;


    public EnterRoomHistoryDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<EnterRoomHistory>(database) {
            @Override
            public String createQuery() {
                // roomId is the primary key, so inserting a room that already has a row replaces
                // its roomName and loginUserName. Example: entering room A as user X and then as
                // user Y leaves one row for A, owned by Y.
                return "INSERT OR REPLACE INTO `EnterRoomHistory`(`roomId`,`roomName`,`loginUserName`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EnterRoomHistory value) {
                // roomId is declared NOT NULL, so binding NULL here makes the insert fail with a
                // constraint error; REPLACE does not resolve that for a column with no default.
                if (value.getRoomId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRoomId());
                }

                if (value.getRoomName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoomName());
                }

                if (value.getLoginUserName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLoginUserName());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from EnterRoomHistory";
            }
        };
    }

    @Override
    public void insert(EnterRoomHistory enterRoomHistory) {
        // As in the other DAOs, setTransactionSuccessful() runs only after a successful insert, and endTransaction() always runs.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(enterRoomHistory);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flowable<List<EnterRoomHistory>> findByLoginUserName(String loginUserName) {
        // The query is acquired once per call and reused on every re-run of the Flowable, so it
        // stays bound to this loginUserName and cannot be released after the first result.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from EnterRoomHistory where loginUserName=? ", 1);
        // A null name binds NULL, and loginUserName=NULL is never true in SQL, so the Flowable
        // then emits empty lists.
        if (loginUserName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, loginUserName);
        }
        // Re-runs the query whenever the EnterRoomHistory table changes.
        return RxRoom.createFlowable(this.database, new String[]{"EnterRoomHistory"}, new Callable<List<EnterRoomHistory>>() {
            @Override
            public List<EnterRoomHistory> call() throws Exception {
                // Each run opens a fresh cursor on the bound query and closes it in finally, even
                // if a column lookup throws.
                final Cursor _cursor = database.query(statement);
                try {
                    // Column indices are looked up by name once per run; getColumnIndexOrThrow
                    // throws if a column is missing from the result.
                    final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
                    final int _cursorIndexOfRoomName = _cursor.getColumnIndexOrThrow("roomName");
                    final int _cursorIndexOfLoginUserName = _cursor.getColumnIndexOrThrow("loginUserName");
                    // The list is presized to the row count, and a user with no history gets an
                    // empty list rather than null.
                    final List<EnterRoomHistory> _result = new ArrayList<EnterRoomHistory>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final EnterRoomHistory _item;
                        final String _tmpRoomId;
                        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
                        final String _tmpRoomName;
                        _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
                        final String _tmpLoginUserName;
                        _tmpLoginUserName = _cursor.getString(_cursorIndexOfLoginUserName);
                        // Constructor arguments go in the order roomId, roomName, loginUserName.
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
                statement.release();
            }
        });
    }

    @Override
    public void deleteAll() {
        // Acquires the shared compiled DELETE; it is released in finally after the transaction
        // ends, so a failed delete still hands the statement back for reuse.
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // With no WHERE clause, this removes every login user's history, not only the current
            // user's.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }
}
