/*
 * Tests the screen that lists a user's own works, collection and likes, each opened with a
 * different startType, plus the collection search flow and its saved history. Each test logs in
 * first, then starts activities through MyInformationTest.start, and the After hook tears them
 * down. Lists are read from the fragments' private adapters by reflection: fragment 0 holds videos
 * and fragment 1 holds photo posts. Because loading runs asynchronously, each check first waits on
 * a condition over those lists or over a tab's blank-state text.
 */
package com.jalsatro.bxtrip.mine.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.base.SnapshotListWaterfallAdapter;
import com.jalsatro.bxtrip.base.VideoListWaterfallAdapter;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.mine.information.MyInformationTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** My works, collection and likes (videos and photo posts), their search and its history. */
public class WorksTest extends StandInTest {

    /**
     * Delegates teardown to MyInformationTest.destroyStarted, the counterpart of the start helper
     * used to open every screen here, so screens from one test do not stay alive into the next.
     */
    @After
    public void destroyStarted() {
        new MyInformationTest().destroyStarted();
    }

    /**
     * startType picks the list: the tests below use 1 for own works, 2 for the collection and 3
     * for likes, as the title checks confirm.
     */
    private static WorksActivity works(int startType) {
        return MyInformationTest.start(WorksActivity.class,
                new Intent(BxApplication.getInstance(), WorksActivity.class).putExtra("startType", startType));
    }

    /**
     * Reads the private field named adapter on the first fragment, so this depends on both
     * fragment order and that field name. It returns the serials in adapter order, so assertions
     * compare exact sequences, not sets; it accepts any FragmentActivity so the search result
     * screen can use it too.
     */
    private static List<String> videos(FragmentActivity works) {
        VideoListWaterfallAdapter adapter = ReflectionHelpers.getField(
                works.getSupportFragmentManager().getFragments().get(0), "adapter");
        return adapter.getVideos().stream().map(v -> v.getSerial()).collect(Collectors.toList());
    }

    /**
     * Same approach on the second fragment, whose field is waterfallAdapter; the result is the
     * shoot ids in display order.
     */
    private static List<String> posts(WorksActivity works) {
        SnapshotListWaterfallAdapter adapter = ReflectionHelpers.getField(
                works.getSupportFragmentManager().getFragments().get(1), "waterfallAdapter");
        return adapter.getItems().stream().map(p -> p.getShootId()).collect(Collectors.toList());
    }

    /**
     * Returns the tab's blank-state message when its blank page is visible, otherwise an empty
     * string, so callers can both wait for a non-empty value and compare it against a string
     * resource.
     */
    private static String blank(FragmentActivity works, int tab) {
        View page = works.getSupportFragmentManager().getFragments().get(tab).getView();
        return page.findViewById(R.id.blank_page).getVisibility() == View.VISIBLE
                ? ((TextView) page.findViewById(R.id.tv_blank_state)).getText().toString() : "";
    }

    @Test
    public void myWorksCollectionAndLikesWithSearch() throws Exception {
        // The expected serials and ids below belong to this account's data.
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        WorksActivity mine = works(1);
        // Videos and posts load separately, so the wait needs both counts before anything is
        // asserted.
        waitFor(() -> videos(mine).size() == 2 && posts(mine).size() == 4);
        assertEquals(mine.getString(R.string.txt_my_works), ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        // Both lists come newest first: v1004 before v1001, and posts descend from p210 to p201.
        assertEquals(Arrays.asList("v1004", "v1001"), videos(mine));
        assertEquals(Arrays.asList("p210", "p207", "p204", "p201"), posts(mine));
        ((EditText) mine.findViewById(R.id.act_search_et)).setText("日出");
        mine.findViewById(R.id.act_search_iv).performClick();
        waitFor(() -> posts(mine).size() == 1 && videos(mine).isEmpty());
        assertEquals(Arrays.asList("p201"), posts(mine));
        ((EditText) mine.findViewById(R.id.act_search_et)).setText("胡同");
        mine.findViewById(R.id.act_search_iv).performClick();
        waitFor(() -> posts(mine).isEmpty());
        assertEquals(mine.getString(R.string.txt_my_works_snapshot), blank(mine, 1));

        WorksActivity collection = works(2);
        // The collection has one video and no posts, so the wait targets the posts tab's blank
        // text rather than a count.
        waitFor(() -> videos(collection).size() == 1 && !blank(collection, 1).isEmpty());
        assertEquals(Arrays.asList("v1003"), videos(collection));
        assertEquals(collection.getString(R.string.txt_blank_collection_snapshot), blank(collection, 1));

        WorksActivity likes = works(3);
        waitFor(() -> videos(likes).size() == 1);
        assertEquals(likes.getString(R.string.txt_my_like_video_list), ((TextView) likes.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("v1002"), videos(likes));
    }

    @Test
    public void collectionSearchKeepsItsHistoryUntilCleared() throws Exception {
        // A new phone number gives an account whose history here holds only the two searches that
        // follow.
        loggedIn(newPhone(), null);
        WorksActivity collection = works(2);
        // Each round taps the search icon, launches the intent that tap recorded, submits the word
        // through the IME search action, and expects the host to hand the keyword to
        // CollectionSearchShowActivity and finish.
        for (String word : new String[]{"白云", "日出"}) {
            collection.findViewById(R.id.iv_search).performClick();
            Intent open = shadowOf(collection).getNextStartedActivity();
            SearchCollectionHostActivity host = MyInformationTest.start(SearchCollectionHostActivity.class, open);
            EditText query = host.findViewById(R.id.act_search_et);
            query.setText(word);
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent show = shadowOf(host).getNextStartedActivity();
            assertEquals(CollectionSearchShowActivity.class.getName(), show.getComponent().getClassName());
            assertEquals(word, show.getStringExtra("keyword"));
            assertTrue(host.isFinishing());
        }
        // A null intent reopens the host the plain way; the last word searched comes back first in
        // the history.
        SearchCollectionHostActivity host = MyInformationTest.start(SearchCollectionHostActivity.class, null);
        GridView history = host.findViewById(R.id.act_search_his_grid);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("日出", ((java.util.Map) history.getAdapter().getItem(0)).get("content"));
        // Clearing must empty the current grid and also a freshly started host, so the cleared
        // history is persisted, not just hidden.
        host.findViewById(R.id.act_search_clear_layout).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, MyInformationTest.start(SearchCollectionHostActivity.class, null)
                .<GridView>findViewById(R.id.act_search_his_grid).getAdapter().getCount());
    }

    @Test
    public void collectionSearchShowsTheCollectedVideosThatMatch() throws Exception {
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        CollectionSearchShowActivity found = MyInformationTest.start(CollectionSearchShowActivity.class,
                new Intent(BxApplication.getInstance(), CollectionSearchShowActivity.class).putExtra("keyword", "西湖"));
        // Only collected video v1003 matches this keyword, and the screen uses the keyword as its
        // title.
        waitFor(() -> videos(found).size() == 1);
        assertEquals(Arrays.asList("v1003"), videos(found));
        assertEquals("西湖", ((TextView) found.findViewById(R.id.tv_title)).getText().toString());
        CollectionSearchShowActivity none = MyInformationTest.start(CollectionSearchShowActivity.class,
                new Intent(BxApplication.getInstance(), CollectionSearchShowActivity.class).putExtra("keyword", "白云"));
        // For a keyword without matches the video tab (index 0) shows the blank collection-video
        // message.
        waitFor(() -> !blank(none, 0).isEmpty());
        assertEquals(none.getString(R.string.txt_blank_collection_video), blank(none, 0));
    }
}
