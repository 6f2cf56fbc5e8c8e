/*
 * Drives video creation from recording to publishing. TCVideoRecordActivity records timed segments
 * and starts VideoPublishActivity with the joined file. The publish page's Publish button launches
 * TCVideoPublisherActivity with request code 3306, and its Save button moves the file into DCIM.
 * The helpers run in a fixed order: record, publishPage, generate to click a button and register a
 * cover frame, then upload to run the publisher and feed its result back. newest reads the user's
 * video list afterwards to check what the server stored. Recording time comes only from idling the
 * paused main looper, so segment lengths are exact.
 */
package com.jalsatro.bxtrip.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.video.videoeditor.VideoEditorManager;
import com.jalsatro.bxtrip.video.videoeditor.VideoPublishActivity;
import com.jalsatro.bxtrip.video.videopublish.TCVideoPublisherActivity;
import com.jalsatro.bxtrip.video.videorecord.TCVideoRecordActivity;
import com.jalsatro.bxtrip.world.PoiActivity;
import com.jalsatro.bxtrip.world.ScenicActivity;
import com.tencent.ugc.TXUGCRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Record a video, describe and publish it, or save it to the gallery, against the server stand-in. */
public class VideoCreationTest extends StandInTest {

    /**
     * Advances the paused main looper's clock by ms, running everything scheduled in that window;
     * idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One segment of ms milliseconds. */
    private static void segment(Activity recorder, long ms) {
        // The first tap starts recording and the second stops it, so the segment lasts exactly the
        // ms that idle advanced.
        recorder.findViewById(R.id.record_btn).performClick();
        idle(ms);
        recorder.findViewById(R.id.record_btn).performClick();
    }

    private static long recorded(Activity recorder) {
        // The sum of the kept segments, read from the TXUGCRecord instance; the save test later
        // reads the same parts manager through the publish page.
        return TXUGCRecord.getInstance(recorder).getPartsManager().getDuration();
    }

    /** Records the segments and goes on; the publish page's intent, or null. */
    private static Intent record(long... segments) {
        Activity recorder = Robolectric.buildActivity(TCVideoRecordActivity.class).setup().get();
        for (long ms : segments) segment(recorder, ms);
        // After next, idle(0) lets the queued hand-off run before the started intent is read.
        recorder.findViewById(R.id.record_next).performClick();
        idle(0);
        // Null when the recorder refused to go on, as with a total under the minimum.
        return shadowOf(recorder).getNextStartedActivity();
    }

    private static VideoPublishActivity publishPage(Intent intent) throws InterruptedException {
        // Location granted, so the page's own permission request (2200) doesn't queue before the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        VideoPublishActivity page = Robolectric.buildActivity(VideoPublishActivity.class, intent).setup().get();
        shadowOf(page).clearNextStartedActivities();     // the started list is shared across this JVM's pages
        // The topic grid fills from the server, so the page is returned only once it has at least
        // one topic.
        waitFor(() -> ((GridView) page.findViewById(R.id.act_topic_grid)).getCount() > 0);
        return page;
    }

    /** Runs the generation of the page's Publish or Save button; the cover frame is the stand-in's. */
    private static void generate(VideoPublishActivity page, int button) {
        page.findViewById(button).performClick();
        // Registers an 8×8 ARGB frame at time 0 for the page's private videoPath field, so the
        // cover extraction finds an image there.
        ShadowMediaMetadataRetriever.addFrame((String) ReflectionHelpers.getField(page, "videoPath"), 0,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /** Uploads as TCVideoPublisherActivity and hands its result back to the publish page. */
    private static Intent upload(VideoPublishActivity page) throws InterruptedException {
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3306, next.requestCode);
        // The publisher is built from the exact intent the page started, so the extras it uploads
        // are the ones the page sent.
        Activity publisher = Robolectric.buildActivity(TCVideoPublisherActivity.class, next.intent).setup().get();
        waitFor(publisher::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publisher).getResultCode());
        // Handing the publisher's OK result back is what makes the publish page finish.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(publisher).getResultIntent());
        assertTrue(page.isFinishing());
        // The page's outgoing intent is returned so the tests can check its extras.
        return next.intent;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> newest(UserBean user) throws Exception {
        // The user's own video list, queried under the user's name; element 0 of "data" is taken
        // as the newest.
        Map<String, Object> reply = api(user).getMyWorksVideoList(params("querUserName", user.getUserName(),
                "userName", user.getUserName())).execute().body();
        return ((List<Map<String, Object>>) reply.get("data")).get(0);
    }

    @Test
    public void recordsSegmentsAndGoesOnToPublishWithTheJoinedVideo() {
        // Segments of 3000 and 4000 ms join into one video of 7000 ms.
        Intent intent = record(3000, 4000);
        assertEquals(VideoPublishActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("type", 0));
        assertTrue(new File(intent.getStringExtra("key_video_editer_path")).isFile());
        assertEquals(7000, VideoEditorManager.getInstance().getVideoInfo().duration);
    }

    @Test
    public void tooShortIsRefusedUndoDropsTheLastSegmentAndTheMaximumEndsTheRecording() {
        Activity recorder = Robolectric.buildActivity(TCVideoRecordActivity.class).setup().get();
        segment(recorder, 3000);
        segment(recorder, 1500);
        // The first delete tap only marks the 1500 ms segment, so the total stays 4500; the second
        // removes it, leaving 3000.
        recorder.findViewById(R.id.record_delete).performClick();      // marks the last segment
        assertEquals(4500, recorded(recorder));
        recorder.findViewById(R.id.record_delete).performClick();      // deletes it
        assertEquals(3000, recorded(recorder));
        // A 3000 ms total is under the minimum, so next shows a toast and starts nothing.
        recorder.findViewById(R.id.record_next).performClick();
        idle(0);
        assertEquals("至少要录到5秒", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recorder).getNextStartedActivity());
        recorder.findViewById(R.id.record_btn).performClick();         // runs on to the 16 s maximum
        idle(20000);
        // The total reaches MAX_DURATION, counting the 3000 ms already kept, and the recorder
        // moves on to the next screen without a further tap.
        assertEquals(TCVideoRecordActivity.MAX_DURATION, recorded(recorder));
        assertNotNull(shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void publishesWithTopicsPlaceSpotDateAndDescriptionIntoTheUsersVideos() throws Exception {
        UserBean user = loggedIn("13800000001", null);
        VideoPublishActivity page = publishPage(record(6000));
        GridView topics = page.findViewById(R.id.act_topic_grid);
        // Grid positions 0 and 2 are picked; their ids go out joined as "t1,t3".
        topics.performItemClick(null, 0, 0);
        topics.performItemClick(null, 2, 2);
        ((EditText) page.findViewById(R.id.act_publish_et)).setText(" 白云山看日出 ");

        page.findViewById(R.id.act_publish_add_location).performClick();
        ShadowActivity.IntentForResult poi = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PoiActivity.class.getName(), poi.intent.getComponent().getClassName());
        // This place result carries latitude and longitude as doubles.
        shadowOf(page).receiveResult(poi.intent, Activity.RESULT_OK, new Intent().putExtra("positionType", 2)
                .putExtra("title", "白云山南门").putExtra("cityName", "广州市").putExtra("province", "广东省")
                .putExtra("lat", 23.18).putExtra("lng", 113.30).putExtra("detail", "广园中路"));
        page.findViewById(R.id.act_publish_add_jd).performClick();     // a place is set: the city's spots
        ShadowActivity.IntentForResult spot = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScenicActivity.class.getName(), spot.intent.getComponent().getClassName());
        assertEquals("广州市", spot.intent.getStringExtra("cityName"));
        shadowOf(page).receiveResult(spot.intent, Activity.RESULT_OK,
                new Intent().putExtra("scenicName", "白云山").putExtra("scenicCode", "s101"));
        page.findViewById(R.id.act_publish_add_time).performClick();
        Intent calendar = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(NewCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // The date chosen in the calendar comes back as "goDay".
        shadowOf(page).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("goDay", "2030-01-02"));

        generate(page, R.id.act_btn_publish);
        // Generation finishes later, so the test waits until the upload screen has been started
        // for a result.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent sent = upload(page);
        assertEquals("t1,t3", sent.getStringExtra("videoTypeId"));
        assertTrue(new File(sent.getStringExtra("coverpath")).isFile());

        Map<String, Object> video = newest(user);
        // The surrounding spaces of the typed text are trimmed before the description is stored.
        assertEquals("白云山看日出", video.get("description"));
        assertEquals("白云山", video.get("scenicName"));
        assertEquals("2", video.get("videoState"));
        assertFalse(video.get("cover").toString().isEmpty());
        // The scenic spot's feed for s101 lists the new video first, matched by its serial.
        Map<String, Object> feed = (Map<String, Object>) api(user).getVideosByScenicSpot(params("scenicCode", "s101",
                "userName", user.getUserName())).execute().body().get("data");
        assertEquals(video.get("serial"), ((List<Map<String, Object>>) feed.get("dataList")).get(0).get("serial"));
    }

    @Test
    public void withoutDescriptionOrTopicItPublishesNoTopicAndAnEmptyText() throws Exception {
        UserBean user = loggedIn("13800000001", null);
        VideoPublishActivity page = publishPage(record(5000));
        generate(page, R.id.act_btn_publish);
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent sent = upload(page);
        // With no topic picked, "0" is sent; with no place, the intent has no "videoCity" extra at
        // all.
        assertEquals("0", sent.getStringExtra("videoTypeId"));
        assertFalse(sent.hasExtra("videoCity"));
        Map<String, Object> video = newest(user);
        assertEquals("", video.get("description"));
    }

    @Test
    public void saveMovesTheVideoIntoDcimAndRegistersItInTheGallery() throws Exception {
        Intent intent = record(5000);
        String source = intent.getStringExtra("key_video_editer_path");
        intent.putExtra("resolution", 9);                                // a value the switch doesn't name
        // The DCIM directory is created first so the move has a target folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        VideoPublishActivity page = publishPage(intent);
        generate(page, R.id.act_btn_save);
        waitFor(page::isFinishing);
        assertEquals("草稿保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
        // The save inserts a row into the external video table, and the row's DATA column points
        // into DCIM.
        ShadowContentResolver.InsertStatement row = shadowOf(page.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        File saved = new File(row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), saved.getParentFile());
        assertTrue(saved.isFile());
        assertFalse(new File(source).exists());                          // the recording is removed
        // After the save the recording's parts are cleared, so the recorded total is back to zero.
        assertEquals(0, TXUGCRecord.getInstance(page).getPartsManager().getDuration());
    }
}
