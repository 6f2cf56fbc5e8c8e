/*
 * Tests the snapshot publish screen: choosing a place and a scenic spot, a full publish whose post
 * is then read back through the server API, and the refusal of a post with no photos.
 * publishScreen launches the screen with an optional voice path, a fixed 5000 ms duration and the
 * image paths. file() makes the non-empty temporary files that the screen uploads. Picker results
 * reach the screen in two ways: through receiveResult, or by calling onActivityResult directly
 * with SnapshotPublishController request codes and PublishResultCodes result codes. Events
 * collects what the screen posts on the default EventBus while the publish runs.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.RefreshSnapshotListBean;
import com.jalsatro.bxtrip.bean.ShootDetail;
import com.jalsatro.bxtrip.bean.SnapshotFinishBean;
import com.jalsatro.bxtrip.bean.SnapshotRefreshBean;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.snapshot.picturechoose.PictureChooseMainActivity;
import com.jalsatro.bxtrip.world.PoiForSnapshotActivity;
import com.jalsatro.bxtrip.world.ScenicForSnapshotActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnapshotPublishTest extends StandInTest {

    /**
     * Records, in arrival order, every SnapshotRefreshBean, RefreshSnapshotListBean and
     * SnapshotFinishBean posted on the bus; it is registered only around the publish click.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe public void on(SnapshotRefreshBean e) { got.add(e); }
        @Subscribe public void on(RefreshSnapshotListBean e) { got.add(e); }
        @Subscribe public void on(SnapshotFinishBean e) { got.add(e); }
    }

    /**
     * Writes three bytes so each photo or voice file is a real, non-empty file.
     */
    private static String file(String suffix) throws IOException {
        File file = File.createTempFile("snapshot", suffix);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    /**
     * The voice path may be null; the duration extra is always 5000 ms, whatever voice is given.
     */
    private static SnapshotPublishActivity publishScreen(String voice, String... images) {
        return Robolectric.buildActivity(SnapshotPublishActivity.class, new Intent().putExtra("voicePath", voice).putExtra("voiceDuration", 5000L)
                .putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(images)))).setup().get();
    }

    /** Job 7: the place picker's and the scenic picker's choices show on the publish screen and are kept. */
    @Test
    public void placeAndScenicSpotAreKept() throws Exception {
        SnapshotPublishActivity activity = publishScreen(null, file(".jpg"));
        activity.findViewById(R.id.ll_location).performClick();
        IntentForResult poi = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PoiForSnapshotActivity.class.getName(), poi.intent.getComponent().getClassName());
        // A positionType 2 result with a title shows the title as the location text, and the
        // latitude stays a string in the location map.
        shadowOf(activity).receiveResult(poi.intent, Activity.RESULT_OK, new Intent().putExtra("positionType", 2).putExtra("title", "广州塔")
                .putExtra("cityName", "广州市").putExtra("lat", "23.1").putExtra("lng", "113.3"));
        assertEquals("广州塔", activity.publishController.getLocationText().getText().toString());
        assertEquals("23.1", activity.publishBridge.getLocationMap().get("lat"));

        activity.findViewById(R.id.ll_scenic).performClick();
        IntentForResult scenic = shadowOf(activity).getNextStartedActivityForResult();
        // The scenic picker is started from the very intent the publish screen asked for, so it
        // sees the same extras; its own result code and intent are then handed back.
        ScenicForSnapshotActivity picker = Robolectric.buildActivity(ScenicForSnapshotActivity.class, scenic.intent).setup().get();
        ListView spots = picker.findViewById(R.id.act_poi_list);
        // The spot list fills in later, so the test waits for more than one row before choosing
        // position 1.
        waitFor(() -> spots.getAdapter().getCount() > 1);
        spots.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(scenic.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The scenic choice replaces the location text and adds its "scenicCode" to the same
        // location map.
        assertEquals("白云山", activity.publishController.getLocationText().getText().toString());
        assertEquals("s101", activity.publishBridge.getLocationMap().get("scenicCode"));
    }

    /** Job 8: photos, voice, topic, tags (a repeated one ignored) and place go to the server; lists refresh, the screens close. */
    @Test
    public void postIsPublished() throws Exception {
        loggedIn(newPhone(), null);
        SnapshotPublishActivity activity = publishScreen(file(".m4a"), file(".jpg"), file(".jpg"));
        assertEquals(4, activity.publishController.imagePager.getAdapter().getCount());   // voice, two photos, add
        // Page 3 is the add page; tapping its card opens the picture chooser with the current
        // images under "publishArrayList".
        View add = (View) activity.publishController.imagePager.getAdapter().instantiateItem(activity.publishController.imagePager, 3);
        add.findViewById(R.id.cv_snapshot_cardview_inner).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureChooseMainActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(activity.publishController.images, more.getStringArrayListExtra("publishArrayList"));

        activity.onActivityResult(SnapshotPublishController.REQUEST_CODE_TALK, PublishResultCodes.TALK_SELECTED, new Intent().putExtra("id", -1).putExtra("name", "夜骑"));
        // The second entry repeats id 3 and name, so only two tag views are added, and the server
        // keeps the order topic, then tags as added.
        for (Object[] tag : new Object[][]{{3, "西湖"}, {3, "西湖"}, {-1, "江边"}}) {
            activity.onActivityResult(SnapshotPublishController.REQUEST_CODE_TAG, PublishResultCodes.TAB_SELECTED, new Intent().putExtra("id", (int) tag[0]).putExtra("name", (String) tag[1]));
        }
        assertEquals(2, activity.publishController.getTagLayout().getChildCount());
        // Idling lets the layout pass run, so the tag layout gets a real height.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.publishController.getTagLayout().getHeight() > 0);   // the chosen tags show
        // Request code 3301 is fed in directly as the location result; its city is what the post
        // later reports.
        activity.onActivityResult(3301, Activity.RESULT_OK, new Intent().putExtra("positionType", 2).putExtra("title", "西湖")
                .putExtra("cityName", "杭州市").putExtra("lat", "30.25").putExtra("lng", "120.15"));
        ((EditText) activity.findViewById(R.id.et_title)).setText("夜骑西湖");
        Events events = new Events();
        EventBus.getDefault().register(events);
        activity.findViewById(R.id.tv_publish).performClick();
        // Publishing runs asynchronously, so the test waits for the screen to finish before
        // counting events.
        waitFor(activity::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(3, events.got.size());

        // The post is found by searching its title, taking the first hit's shootId, and then
        // fetching its detail.
        String shootId = api(null).searchSnapshots(params("keyword", "夜骑西湖")).execute().body().getData().get(0).getShootId();
        ShootDetail post = api(null).getShootDetail(params("shootId", shootId)).execute().body().getData();
        assertEquals(2, post.getImgUrl().size());
        assertFalse(post.getVoiceUrl().isEmpty());
        assertEquals("杭州市", post.getCity());
        List<String> tags = new ArrayList<>();
        // Each tag becomes its type digit followed by its name, e.g. "1" plus the topic name.
        for (ShootDetail.tag tag : post.getTag()) tags.add(tag.getTagType() + tag.getTagName());
        assertEquals(Arrays.asList("1夜骑", "0西湖", "0江边"), tags);
    }

    /** With every photo deleted, the server refuses the post and the screen stays. */
    @Test
    public void postWithoutPhotoIsRefused() throws Exception {
        loggedIn(newPhone(), null);
        SnapshotPublishActivity activity = publishScreen(null, file(".jpg"));
        // With no voice, page 0 is the photo; deleting it leaves only the add page.
        View photo = (View) activity.publishController.imagePager.getAdapter().instantiateItem(activity.publishController.imagePager, 0);
        photo.findViewById(R.id.iv_snapshot_del).performClick();
        assertEquals(1, activity.publishController.imagePager.getAdapter().getCount());
        activity.findViewById(R.id.tv_publish).performClick();
        // The refusal comes back asynchronously as a toast, so the test waits for that text; the
        // screen must still not be finishing.
        waitFor(() -> "a photo post needs at least one photo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a photo post needs at least one photo", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
