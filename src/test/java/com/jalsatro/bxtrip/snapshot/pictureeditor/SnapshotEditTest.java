/*
 * Drives the photo-editing flow through Robolectric: the edit screen opens the filter and voice
 * screens for results, the filter screen applies a tapped filter, and the voice screen records and
 * hands back a file. Each test builds its activity from an intent, clicks views, and then checks
 * what the shadow activity recorded as started or returned. Results are fed back with
 * receiveResult rather than by running the child screens. The first test also posts a
 * SnapshotFinishBean on the default EventBus and idles the main looper before checking that the
 * edit screen is finishing.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.SnapshotFinishBean;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class SnapshotEditTest extends StandInTest {

    /**
     * Builds the launch intent shared by the edit and voice screens: "imageList" holds the given
     * paths as a string ArrayList, in the order passed.
     */
    private static Intent photos(String... paths) {
        return new Intent().putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(paths)));
    }

    /** Job 3: a filtered photo replaces its own; the voice note kept; both go on to publishing; the finish event closes. */
    @Test
    public void editedPhotosAndVoiceGoToPublishing() throws Exception {
        // A real temporary file gives the voice result a path that exists on disk.
        File voice = File.createTempFile("voice", ".m4a");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks.
        ActivityController<SnapshotEditActivity> controller = Robolectric.buildActivity(SnapshotEditActivity.class, photos("/a.jpg", "/b.jpg", "/c.jpg")).setup();
        SnapshotEditActivity activity = controller.get();
        // Index 1 is the second of three photos, so the counter reads "2/3" (one-based position
        // over list size), and the filter screen is then opened for "/b.jpg".
        activity.controller.imagePager.setCurrentItem(1);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_index)).getText().toString());
        activity.findViewById(R.id.tv_filter).performClick();
        IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, filter.requestCode);
        assertEquals("/b.jpg", filter.intent.getStringExtra("imgUrl"));
        shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("imgUrl", "/b-sepia.jpg").putExtra("imgUrlIndex", 1));
        activity.findViewById(R.id.tv_voice).performClick();
        IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10002, record.requestCode);
        // A duration of 12000 ms is shown as "12″", which is the whole number of seconds.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("voiceUrl", voice.getPath()).putExtra("voiceDurationTime", 12000L));
        assertEquals("12″", ((TextView) activity.findViewById(R.id.tv_voice)).getText().toString());

        // Next hands the edited list, the voice path and the duration to publishing under
        // "imageList", "voicePath" and "voiceDuration", keys that differ from the ones the voice
        // result used.
        activity.findViewById(R.id.tv_next).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("/a.jpg", "/b-sepia.jpg", "/c.jpg"), publish.getStringArrayListExtra("imageList"));
        assertEquals(voice.getPath(), publish.getStringExtra("voicePath"));
        assertEquals(12000L, publish.getLongExtra("voiceDuration", 0));
        EventBus.getDefault().post(new SnapshotFinishBean());
        // Idling the main looper runs whatever the posted event queued there before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying ends the lifecycle this controller started.
        controller.destroy();
    }

    /** Job 4: the strip of filters; a tap gives the photo that filter (drawing it is the GPU's); done with none just closes. */
    @Test
    public void tappedFilterIsSetOnThePhoto() {
        // The activity is built without setup, so the device configuration can be set before
        // onCreate runs.
        ActivityController<SnapshotEditFilterActivity> controller = Robolectric.buildActivity(SnapshotEditFilterActivity.class,
                new Intent().putExtra("imgUrl", "/b.jpg").putExtra("imgUrlIndex", 1));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion packs the major version into the high 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        SnapshotEditFilterActivity activity = controller.setup().get();
        RecyclerView filters = activity.findViewById(R.id.rv_filter);
        // Measuring and laying out the list makes it bind view holders; without a layout pass,
        // findViewHolderForAdapterPosition finds none.
        filters.measure(0, 0);
        filters.layout(0, 0, 2000, 300);
        assertEquals(7, filters.getAdapter().getItemCount());
        // Position 1 of the seven filters is the sepia-tone one, as the next assertion checks.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.filterController.imageView.getFilter() instanceof GPUImageSepiaToneFilter);
        // With the filter reset, done finishes the screen without setting a result intent.
        activity.filterController.resetFilter();
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    /** Job 5: the microphone records until tapped again or done; the file and its length go back. */
    @Test
    public void voiceNoteIsRecordedAndHandedBack() {
        SnapshotEditVoiceActivity activity = Robolectric.buildActivity(SnapshotEditVoiceActivity.class, photos("/a.jpg")).setup().get();
        activity.findViewById(R.id.tv_record).performClick();
        // The recorder is read only after the record tap, because that tap is what starts it.
        ShadowMediaRecorder recorder = shadowOf(activity.voiceController.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Idling advances the main looper clock by three seconds, and that elapsed time becomes
        // the 3000 ms duration handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.tv_done).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path the recorder wrote to is returned as "voiceUrl", together with the length under
        // "voiceDurationTime".
        assertEquals(recorder.getOutputPath(), shadowOf(activity).getResultIntent().getStringExtra("voiceUrl"));
        assertEquals(3000L, shadowOf(activity).getResultIntent().getLongExtra("voiceDurationTime", 0));
        assertTrue(activity.isFinishing());
    }
}
