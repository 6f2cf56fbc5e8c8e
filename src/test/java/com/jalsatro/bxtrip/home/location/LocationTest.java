/*
 * Hosts LocationFragment in a bare FragmentActivity and checks its waterfall list, the feed a card
 * opens and the city switch. A tap only records the started Intent, so the test builds
 * VideoTypeListActivity itself from that Intent, adding hasData=false, and reads the feed's
 * adapter by reflection. The switch is driven by calling onActivityResult directly with the picked
 * city, then onRefresh to reload the list for it.
 */
package com.jalsatro.bxtrip.home.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.PagerSnapHelperAdapter;
import com.jalsatro.bxtrip.base.VideoListWaterfallAdapter;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.trends.AirportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LocationTest extends StandInTest {

    /** Job 5: the city's videos open the feed; a city picked in the switcher is shown and its videos load. */
    @Test
    public void cityVideosAndTheCitySwitch() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        LocationFragment location = LocationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, location).commitNow();
        RecyclerView list = location.getView().findViewById(R.id.rl_waterfall);
        VideoListWaterfallAdapter adapter = (VideoListWaterfallAdapter) list.getAdapter();
        // The list loads asynchronously; two videos are expected before any row is touched.
        waitFor(() -> adapter.getVideos().size() == 2);
        assertEquals(2, adapter.getVideos().size());                   // 广州: v1004, v1001
        // measure(0, 0) passes unspecified sizes and layout gives the list a 1000 by 3000 box;
        // without a layout findViewHolderForAdapterPosition returns null and the click would
        // throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent feed = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoTypeListActivity.class.getName(), feed.getComponent().getClassName());
        // The city feed is opened with fromType 10; the default of 0 makes a missing extra fail.
        assertEquals(10, feed.getIntExtra("fromType", 0));
        VideoTypeListActivity cityFeed = Robolectric.buildActivity(VideoTypeListActivity.class,
                new Intent(feed).putExtra("hasData", false)).setup().get();     // the feed loads the city itself
        // The adapter is read from the private field named "adapter", so renaming that field
        // breaks this lookup.
        PagerSnapHelperAdapter feedAdapter = ReflectionHelpers.getField(cityFeed, "adapter");
        waitFor(() -> feedAdapter.getVideos().size() == 2);
        // v1004 comes first in the feed, the same order as in the fragment's list.
        assertEquals("v1004", feedAdapter.getVideos().get(0).getSerial());

        location.getView().findViewById(R.id.tv_switch_location).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), pick.getComponent().getClassName());
        // The picker must be opened with selectCity set; the default false makes a missing extra
        // fail.
        assertTrue(pick.getBooleanExtra("selectCity", false));
        location.onActivityResult(10086, Activity.RESULT_OK, new Intent().putExtra("name", "杭州市"));
        // The result carries "杭州市" and the label shows "杭州", so the fragment drops the trailing 市
        // before display.
        assertEquals("杭州", ((TextView) location.getView().findViewById(R.id.tv_current_location)).getText().toString());
        location.onRefresh();
        // The new city has one video, so a size of 1 shows the old two-item list has been
        // replaced.
        waitFor(() -> adapter.getVideos().size() == 1);
        assertEquals("v1003", adapter.getVideos().get(0).getSerial());
    }
}
