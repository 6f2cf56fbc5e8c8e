/*
 * Drives the chat-room search screen under Robolectric. It opens SearchChatRoomActivity with an
 * intent that names the screen it came from and carries an initial keyword, then types or passes a
 * keyword and waits for the result list. The test object subscribes to the default EventBus only
 * around the row click, so the map carried by the posted callback lands in picked, and the
 * activity must then be finishing. A keyword with no results must swap the list for the empty
 * view.
 */
package com.jalsatro.bxtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Search chat rooms by name or number; the picked room goes back on the event bus. */
public class SearchChatRoomTest extends StandInTest {

    /**
     * Holds the map from each callback event received while this object is registered. The first
     * test reads index 0, so an empty list there ends the test with an index error.
     */
    private final List<Map<String, Object>> picked = new ArrayList<>();

    /**
     * EventBus finds this method through the annotation. It runs only between the register and
     * unregister calls in the first test.
     */
    @Subscribe
    public void onPicked(EventBusSearchChatRoomCallbackBean event) {
        picked.add(event.getMap());
    }

    /**
     * Builds the activity through create, start, resume and visible, so its views are laid out and
     * clickable. The keyword goes in the chatRoomHistory extra: an empty one starts no search,
     * while the second test passes a non-empty one and never types, so that extra alone must start
     * the search.
     */
    private static SearchChatRoomActivity open(String keyword) {
        Intent intent = new Intent().putExtra("whichViewComeToSearch", "FindHostFragment").putExtra("chatRoomHistory", keyword);
        return Robolectric.buildActivity(SearchChatRoomActivity.class, intent).setup().visible().get();
    }

    @Test
    public void aRoomFoundByItsNameIsPickedAndSentBack() throws Exception {
        SearchChatRoomActivity search = open("");
        // Read by reflection because the fragment sits in a private field; this checks that the
        // whichViewComeToSearch extra reached the fragment as its sourceView.
        SearchChatRoomFragment results = ReflectionHelpers.getField(search, "chatRoomFragment");
        assertEquals("FindHostFragment", ReflectionHelpers.getField(results, "sourceView"));
        EditText edit = search.findViewById(R.id.act_search_et);
        edit.setText("北行");
        // Fires the keyboard's search action, the same path as pressing search on the soft
        // keyboard.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.frg_like_grid);
        // Checks the laid-out child count as well as the adapter count, since getChildAt(0) below
        // is null until the RecyclerView has laid out the row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_lllsddd).getVisibility());   // a private room

        // The finally block unregisters even when the click throws, so this object never stays
        // subscribed on the shared default bus after the test.
        EventBus.getDefault().register(this);
        try {
            row.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // String.valueOf lets roomId pass whether the map holds it as a number or as a string.
        assertEquals("900002", String.valueOf(picked.get(0).get("roomId")));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyView() throws Exception {
        SearchChatRoomActivity search = open("没有这个房间");
        waitFor(() -> search.findViewById(R.id.frg_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.frg_empty_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.frg_like_grid).getVisibility());
    }
}
