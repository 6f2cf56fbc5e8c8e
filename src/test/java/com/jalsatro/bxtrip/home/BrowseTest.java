/*
 * Drives the browsing screens against the data VideoTestBase serves. A city's scenic list opens a
 * spot page whose grid, title and audio-guide dialog are checked. The search screen's hot words
 * and history lead to a three-tab result screen, and a search opened for a chat room adds a video
 * to that room's playlist. The channel and followed-users waterfalls open the video feed. Each
 * screen is started from the Intent the previous one launched, and loads are awaited with waitFor.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.home.channel.ChannelFragment;
import com.jalsatro.bxtrip.home.focus.FocusVideoListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Jobs 6, 7 and 8: a city's scenic spots and a spot's page; the search; channels and followed users' videos. */
public class BrowseTest extends VideoTestBase {

    @Test
    public void aCitysSpotsLeadToASpotsPageWithItsVideosAndAudioGuide() throws Exception {
        // The extra carries "杭州", but the title checked below reads "杭州市", so the shown title
        // comes from the loaded city data rather than from the extra.
        Intent intent = new Intent(BxApplication.getInstance(), ScenicCityActivity.class).putExtra("cityName", "杭州");
        ScenicCityActivity city = start(ScenicCityActivity.class, intent);
        ListView spots = city.findViewById(R.id.act_scenic_list_view);
        waitFor(() -> spots.getAdapter().getCount() == 1);
        assertEquals("杭州市", text(city.findViewById(R.id.act_scenic_title)));
        assertEquals("上有天堂，下有苏杭", text(city.findViewById(R.id.act_scenic_info)));
        // Clicking row 0 launches the spot page with that spot's code, and this Intent is reused
        // unchanged to start ScenicVideoGridActivity.
        spots.performItemClick(null, 0, 0);
        Intent opened = shadowOf(city).getNextStartedActivity();
        assertEquals("s301", opened.getStringExtra("scenicCode"));

        ScenicVideoGridActivity spot = start(ScenicVideoGridActivity.class, opened);
        AbsListView grid = PeopleTest.rows(spot, spot.findViewById(R.id.act_type_detail_grid), 1);
        assertEquals("v1003", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("serial"));
        assertEquals("西湖", text(spot.findViewById(R.id.tv_title)));
        // The audio guide is a DialogFragment looked up by its tag, and it shows the spot's name.
        // Playback must have started before closing the guide is tested.
        DialogFragment guide = (DialogFragment) spot.getSupportFragmentManager().findFragmentByTag("ScenicVideo_PlayAndLook_DialogFragment");
        assertEquals("西湖", text(guide.getView().findViewById(R.id.tv_name)));
        waitFor(() -> spot.vodPlayer.isPlaying());
        // Closing the guide stops the player, and isPlaying is false right after the click, with
        // no wait.
        guide.getView().findViewById(R.id.iv_close).performClick();
        assertFalse(spot.vodPlayer.isPlaying());
    }

    @Test
    public void hotWordsAndHistoryLeadToResultsOfVideosUsersAndSpots() throws Exception {
        // The user is fresh, so the history check below expects exactly the one search made here.
        loggedIn(newPhone(), null);
        SearchVideoActivity search = start(SearchVideoActivity.class, null);
        GridView hot = search.findViewById(R.id.act_search_hot_grid);
        waitFor(() -> hot.getAdapter().getCount() == 4);
        EditText box = search.findViewById(R.id.act_search_et);
        box.setText("北行");
        // The search editor action starts the result screen and passes the typed text as keyWord.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("北行", results.getStringExtra("keyWord"));
        // A second instance is started to read the history, so the entry outlives the activity
        // that stored it.
        search = start(SearchVideoActivity.class, null);
        GridView history = search.findViewById(R.id.act_search_his_grid);
        assertEquals(1, history.getAdapter().getCount());
        // The clear button empties the history grid at once, without any wait.
        search.findViewById(R.id.act_search_clear_layout).performClick();
        assertEquals(0, history.getAdapter().getCount());

        SearchResultActivity found = start(SearchResultActivity.class, results);
        // The result screen holds three fragments, used below by index: 0 for videos, 1 for users
        // and 2 for spots.
        waitFor(() -> found.getSupportFragmentManager().getFragments().size() == 3);
        AbsListView videos = PeopleTest.rows(found, found.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frg_like_grid), 1);
        assertEquals("v1002", ((Map<?, ?>) videos.getAdapter().getItem(0)).get("serial"));
        AbsListView users = PeopleTest.rows(found, found.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.act_fans_list), 1);
        // Following the first user found is confirmed only by the toast text.
        PeopleTest.tapFollow(users, 0);
        waitFor(() -> "关注成功~".equals(ShadowToast.getTextOfLatestToast()));

        // Searching again from the result screen reloads the tabs. The spots tab then lists s301,
        // and the videos adapter read earlier changes its first serial from v1002 to v1003.
        EditText again = found.findViewById(R.id.act_search_et);
        again.setText("西湖");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AbsListView spots = PeopleTest.rows(found, found.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.frg_scenic_listview), 1);
        assertEquals("s301", ((Map<?, ?>) spots.getAdapter().getItem(0)).get("scenicCode"));
        waitFor(() -> "v1003".equals(((Map<?, ?>) videos.getAdapter().getItem(0)).get("serial")));
        assertEquals("v1003", ((Map<?, ?>) videos.getAdapter().getItem(0)).get("serial"));
    }

    @Test
    public void theRoomsOwnerAddsAVideoFoundByTheSearchToThePlaylist() throws Exception {
        // Per the test's name this user owns room 900001. The extras tell SearchVideoOnlyActivity
        // that it was opened from the playlist dialog for that room.
        loggedIn("13800000001", null);
        Intent intent = new Intent(BxApplication.getInstance(), SearchVideoOnlyActivity.class)
                .putExtra("whichViewComeToSearch", "VideoSelectDialogFragment").putExtra("roomId", "900001");
        SearchVideoOnlyActivity search = start(SearchVideoOnlyActivity.class, intent);
        EditText box = search.findViewById(R.id.act_search_et);
        box.setText("西湖");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.getSupportFragmentManager().getFragments().size() == 1);
        AbsListView grid = PeopleTest.rows(search, search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frg_like_grid), 1);
        // Tapping the first result finishes the activity, after which the room's video list read
        // from the API holds two entries.
        grid.performItemClick(null, 0, 0);
        waitFor(search::isFinishing);
        assertEquals(2, ((java.util.List<?>) api(null).getChatRoomVideos(params("roomId", "900001")).execute().body().get("data")).size());
    }

    /**
     * Reads the URL from the activity's field player and then from that object's field url, both
     * through reflection.
     */
    private static String playing(VideoTypeListActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "url");
    }

    @Test
    public void channelsAndFollowedUsersVideosOpenTheFeed() throws Exception {
        loggedIn("13800000002", null);
        ChannelFragment channels = host(new ChannelFragment());
        TabLayout tabs = channels.getView().findViewById(R.id.tab_layout);
        // Three channel tabs load, and the first is named "风景".
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("风景", tabs.getTabAt(0).getText().toString());
        // The first tab's child fragment and its view appear only after the tabs have loaded, so
        // both are awaited.
        waitFor(() -> channels.getChildFragmentManager().getFragments().size() > 0
                && channels.getChildFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView waterfall = channels.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rl_waterfall);
        // findViewHolderForAdapterPosition returns null until layout binds that position, so the
        // click waits for a bound holder as well as the two items.
        waitFor(() -> waterfall.getAdapter().getItemCount() == 2 && waterfall.findViewHolderForAdapterPosition(0) != null);
        waterfall.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent feed = shadowOf(channels.getActivity()).getNextStartedActivity();
        // The tile click passes channel "1" and hasData true, and clickIndex 1 is added before
        // starting the feed.
        assertEquals("1", feed.getStringExtra("videoType"));
        assertTrue(feed.getBooleanExtra("hasData", false));
        VideoTypeListActivity picked = start(VideoTypeListActivity.class, feed.putExtra("clickIndex", 1));   // the second tile
        // Idling the main looper for one second lets posted work run. The second video's URL is
        // then the one playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(videos(picked).get(1).getPlayUrl(), playing(picked));
        // The first video's scenicCity matches what the served data holds for its serial.
        assertEquals(served(videos(picked).get(0).getSerial(), "scenicCity"), videos(picked).get(0).getScenicCity());
        recycler(picked).scrollBy(0, -100);                                // a finger drags back to the first
        recycler(picked).fling(0, -8000);                                  // and lets go: the first plays
        // The scroll and fling settle during these two idled seconds, after which the first
        // video's URL is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(videos(picked).get(0).getPlayUrl(), playing(picked));
        SwipeRefreshLayout swipe = picked.findViewById(R.id.frg_swipeRefreshLayout);
        // With the network off, onRefresh must still turn the spinner off. setRefreshing(true)
        // first puts the layout in the state a pull would leave. The network is back on before the
        // assertion so that later loads succeed.
        network(false);
        swipe.setRefreshing(true);
        picked.onRefresh();
        waitFor(() -> !swipe.isRefreshing());                              // the failed refresh ends
        network(true);
        assertFalse(swipe.isRefreshing());

        FocusVideoListFragment focus = host(new FocusVideoListFragment());
        RecyclerView followed = focus.getView().findViewById(R.id.rl_waterfall);
        // The followed list shows three videos.
        waitFor(() -> followed.getAdapter().getItemCount() == 3 && followed.findViewHolderForAdapterPosition(0) != null);
        followed.findViewHolderForAdapterPosition(0).itemView.performClick();
        feed = shadowOf(focus.getActivity()).getNextStartedActivity();
        // From this list the feed is opened with fromType 8, and its first serial is v1004.
        assertEquals(8, feed.getIntExtra("fromType", 0));
        VideoTypeListActivity activity = start(VideoTypeListActivity.class, feed);
        assertEquals("v1004", serials(activity).get(0));

        // Laying the list out only 10 pixels high makes its three items overflow, so the large
        // scrollBy below can reach the end.
        followed.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        followed.layout(0, 0, 600, 10);
        followed.scrollBy(0, 100000);                                      // to the end: a page more is asked for
        followed.fling(0, 8000);
        // stopScroll ends the fling at once, so the scroll state settles before the fragment is
        // detached.
        followed.stopScroll();
        focus.getFragmentManager().beginTransaction().detach(focus).commitNow();   // another tab, then back
        focus.getFragmentManager().beginTransaction().attach(focus).commitNow();
        // Reattaching creates a new view, so the list is looked up again. It still holds three
        // items, neither grown by the page request nor doubled by the reload.
        RecyclerView again = focus.getView().findViewById(R.id.rl_waterfall);
        waitFor(() -> again.getAdapter().getItemCount() == 3);
        assertEquals(3, again.getAdapter().getItemCount());
    }
}
