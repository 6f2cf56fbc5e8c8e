/*
 * Hosts SearchHomeFragment in a bare activity: it loads tabs from the server and adds child
 * content fragments, the first of which holds the rv_search_home list. That list's adapter has one
 * row of topics, two rows of card groups and one row of users to follow, each filled by separate
 * asynchronous loads, so each step waits on its own condition. The second test removes the
 * fragment before the tab reply arrives and checks that the reply is still stored.
 */
package com.jalsatro.bxtrip.home.searchhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class SearchHomeTest extends StandInTest {

    /** The row at the position, laid out in a tall list. */
    private static android.view.View row(RecyclerView list, int position) {
        // A 3000 by 20000 box is tall enough for all four feed rows to get holders, including row
        // 3 with the users.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Job 4: tabs from the server, topics and card groups, users to follow (login first), a video card opens the feed. */
    @Test
    public void feedShowsTabsCardsAndUsersToFollow() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SearchHomeFragment home = SearchHomeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout_search);
        // Tabs arrive from the server, and the child content fragment exists only after they do,
        // hence the separate wait below for its view.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(3, tabs.getTabCount());                            // 推荐, 风景, 美食
        waitFor(() -> home.getChildFragmentManager().getFragments().size() > 0
                && ((SearchHomeContentFragment) home.getChildFragmentManager().getFragments().get(0)).getView() != null);
        RecyclerView feed = home.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_search_home);
        SearchHomeRecyclerAdapter adapter = (SearchHomeRecyclerAdapter) feed.getAdapter();
        waitFor(() -> adapter.getHotContents().size() == 2);
        assertEquals(4, adapter.getItemCount());                        // topics, two groups of eight, users to follow
        // Calling row(feed, 3) lays the list out and needs that row's holder, while the inner
        // adapter must have its three users before the first one is tapped.
        waitFor(() -> row(feed, 3) != null && adapter.getMaybeInterestingAdapter().getItemCount() == 3);

        RecyclerView users = row(feed, 3).findViewById(R.id.rv_maybe_interesting);
        // While logged out, the follow tap starts LoginActivity instead of following.
        row(users, 0).findViewById(R.id.iv_follow_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        loggedIn(newPhone(), null);
        // After logging in, the same tap follows the user; the flag on the inner adapter's first
        // item changes asynchronously.
        row(users, 0).findViewById(R.id.iv_follow_user).performClick();
        waitFor(() -> adapter.getMaybeInterestingAdapter().getItems().get(0).isFollow());
        assertTrue(adapter.getMaybeInterestingAdapter().getItems().get(0).isFollow());

        // Finds the first item of the first card group whose videoOrShoot is "0"; its index picks
        // the matching card view, so items 0 and 1 being other kinds and item 2 being "0" gives
        // cv_card_3. With no such item among the eight, the loop or the array index throws.
        List<Map<String, Object>> group = adapter.getHotContents().get(0);
        int video = 0;
        while (!"0".equals(group.get(video).get("videoOrShoot"))) video++;
        int card = new int[]{R.id.cv_card_1, R.id.cv_card_2, R.id.cv_card_3, R.id.cv_card_4,
                R.id.cv_card_5, R.id.cv_card_6, R.id.cv_card_7, R.id.cv_card_8}[video];
        row(feed, 1).findViewById(card).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoTypeListActivity.class.getName(), opened.getComponent().getClassName());
        // A video card opens the feed with fromType 9; the default of 0 makes a missing extra
        // fail.
        assertEquals(9, opened.getIntExtra("fromType", 0));
    }

    @Test
    public void aScreenLeftBeforeItsTabsArriveTakesTheReplyQuietly() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SearchHomeFragment home = SearchHomeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The fragment is removed at once, before its tab request can answer.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // The private searchTabs field is read by reflection; it is set once the reply arrives,
        // and three entries show the reply was stored after the fragment left without failing the
        // test.
        waitFor(() -> ReflectionHelpers.getField(home, "searchTabs") != null);
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(home, "searchTabs")).size());
    }
}
