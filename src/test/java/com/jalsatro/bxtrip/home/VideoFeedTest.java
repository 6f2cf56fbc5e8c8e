/*
 * Runs the full-screen feed activity through the helpers in VideoTestBase. Each check logs in,
 * starts the feed for one fromType with its extras given as key and value pairs, waits until the
 * pager adapter holds videos, then compares the serials in order or taps views on the first page.
 * The like and follow steps check both the adapter's in-memory video and the server's copy read
 * through video(), so each tap must reach the server before the next assertion. Feeds started this
 * way are destroyed after each test by the base class.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.UserPagerActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;


/** Job 1: the full-screen feed from each source; like (and taking it back), follow, the author's page. */
public class VideoFeedTest extends VideoTestBase {

    @Test
    public void theFeedShowsEachSourcesVideos() throws Exception {
        loggedIn(newPhone(), null);
        // Each call starts a new feed, and assertEquals on lists checks the server's order as well
        // as the contents. Types 2, 3 and 7 pass the same userName yet expect different lists, so
        // fromType, not the extra, selects which set of that user's videos is shown.
        assertEquals(Arrays.asList("v1003", "v1001"), serials(feed(0, "videoType", "1")));
        assertEquals(Arrays.asList("v1003"), serials(feed(1, "scenicCode", "s301")));
        assertEquals(Arrays.asList("v1004", "v1001"), serials(feed(2, "userName", "bx10001")));
        assertEquals(Arrays.asList("v1002"), serials(feed(3, "userName", "bx10001")));
        assertEquals(Arrays.asList("v1003"), serials(feed(4, "keywords", "西湖")));
        assertEquals(Arrays.asList("v1002"), serials(feed(5, "videoID", "v1002")));
        assertEquals(Arrays.asList("v1003"), serials(feed(7, "userName", "bx10001")));
        loggedIn("13800000002", null);
        // Type 8 takes no extras and its list depends on who is logged in: this account gets three
        // videos, while the fresh account in the next test sees only v1002 once it follows that
        // author.
        assertEquals(Arrays.asList("v1004", "v1003", "v1001"), serials(feed(8)));
    }

    @Test
    public void aLikeCountsAndTapsAgainTakeItBackAndTheAuthorIsFollowedAndOpened() throws Exception {
        loggedIn(newPhone(), null);
        // A videoID feed holds one video, so adapter position 0 is the v1002 page that every tap
        // below acts on.
        VideoTypeListActivity activity = feed(5, "videoID", "v1002");
        assertEquals("@北行", text(page(activity, R.id.player_tv_publisher_name)));
        assertEquals("2", text(page(activity, R.id.player_civ_praise_num)));
        // Advancing the main looper's clock by two seconds runs the page's delayed work; only
        // after that is the cover expected to be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, page(activity, R.id.player_iv_cover).getVisibility());

        // The like request is asynchronous, so waitFor polls the adapter's item until its flag
        // flips before the counts are read.
        page(activity, R.id.player_civ_praise).performClick();
        waitFor(() -> videos(activity).get(0).isLike());
        assertEquals(3L, videos(activity).get(0).getLikeCount());
        // The server's map holds the count as a Double, hence 3.0 here against 3L in the adapter;
        // the count goes 2 to 3 on the like and back to 2 on the second tap.
        assertEquals(3.0, video("v1002").get("likeCount"));
        page(activity, R.id.player_civ_praise).performClick();
        waitFor(() -> !videos(activity).get(0).isLike());
        assertEquals(2L, videos(activity).get(0).getLikeCount());
        assertEquals(2.0, video("v1002").get("likeCount"));

        // Tapping this view follows the author; afterwards the followed feed (type 8) for this
        // fresh account lists only the author's v1002.
        page(activity, R.id.player_fl_img).performClick();
        waitFor(() -> videos(activity).get(0).isFollow());
        assertEquals(Arrays.asList("v1002"), serials(feed(8)));

        page(activity, R.id.player_civ_avatar).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bx10002", opened.getStringExtra("userName"));
        // The defaults are the opposite of the expected values, so each assertion fails if the
        // extra is missing as well as if it is wrong: hasFollow must be set to true by the follow
        // above, and isLike to false after the like was taken back.
        assertTrue(opened.getBooleanExtra("hasFollow", false));
        assertFalse(opened.getBooleanExtra("isLike", true));
    }
}
