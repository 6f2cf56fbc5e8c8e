/*
 * Exercises the app's Room database through the two DAOs of the AppDatabase singleton. System
 * messages are written for two users, read back per user, updated and cleared, and room-entry
 * history rows are inserted twice for one room. Writes run through off() on a worker thread, while
 * reads block on the first list each DAO query emits.
 */
package com.jalsatro.bxtrip.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsatro.bxtrip.bean.EnterRoomHistory;
import com.jalsatro.bxtrip.bean.message.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /** Room refuses writes on the main thread, as the app's own callers know: run them off it. */
    private static void off(Runnable work) throws Exception {
        // A fresh single-thread executor runs each call, and get() blocks until the work ends,
        // rethrowing any failure wrapped in an ExecutionException. The test therefore reads only
        // after the write has finished.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Only the user, the id and a title built from the id are set, so "m1" gives the title "title
     * m1".
     */
    private static SystemMessage message(String user, String msgId) {
        SystemMessage message = new SystemMessage();
        message.setLoginUserName(user);
        message.setMsgId(msgId);
        message.setTitle("title " + msgId);
        return message;
    }

    @Test
    public void systemMessagesAreReadBackForTheirUserAloneMarkedReadAndDeleted() throws Exception {
        SystemMessageDao dao = AppDatabase.getInstance().getSystemMessageDao();
        off(() -> {
            dao.insert(message("alice", "m1"));
            dao.insert(message("bob", "m2"));
            dao.insert(message("alice", "m3"));
        });

        // blockingFirst takes the query's first emitted list. The order checked below, m3 before
        // m1, shows that alice's rows come back with the last insert first, and that bob's m2 is
        // left out.
        List<SystemMessage> alice = dao.getMessagesByUser("alice").blockingFirst();
        assertEquals(2, alice.size());
        assertEquals("m3", alice.get(0).getMsgId());
        assertEquals("m1", alice.get(1).getMsgId());
        assertFalse(alice.get(0).isRead());

        // The row just read is changed and written back, so update() matches it by the key that
        // row already carries.
        SystemMessage read = alice.get(0);
        read.setRead(true);
        off(() -> dao.update(read));
        List<SystemMessage> after = dao.getMessagesByUser("alice").blockingFirst();
        assertTrue(after.get(0).isRead());
        assertFalse(after.get(1).isRead());

        // deleteAll removes both users' rows, as the two empty reads below confirm.
        off(dao::deleteAll);
        assertTrue(dao.getMessagesByUser("alice").blockingFirst().isEmpty());
        assertTrue(dao.getMessagesByUser("bob").blockingFirst().isEmpty());
    }

    @Test
    public void enteringTheSameRoomTwiceKeepsOneHistoryRow() throws Exception {
        EnterRoomHistoryDao dao = AppDatabase.getInstance().getEnterRoomHistoryDao();
        off(() -> {
            // The same room id is inserted twice for alice, yet one row with the later name
            // remains, so the second insert replaces the first.
            dao.insert(new EnterRoomHistory("r1", "Old name", "alice"));
            dao.insert(new EnterRoomHistory("r1", "New name", "alice"));
            dao.insert(new EnterRoomHistory("r2", "Other", "bob"));
        });
        List<EnterRoomHistory> rooms = dao.findByLoginUserName("alice").blockingFirst();
        assertEquals(1, rooms.size());
        assertEquals("New name", rooms.get(0).getRoomName());
    }
}
