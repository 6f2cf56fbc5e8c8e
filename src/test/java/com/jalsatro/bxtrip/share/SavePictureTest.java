/*
 * Checks that tapping save on SavePictureActivity, with storage permission, writes exactly one
 * .jpg into the bxtrip folder and shows a confirmation toast. Native graphics mode is on so the
 * poster bitmap is really drawn and encoded.
 */
package com.jalsatro.bxtrip.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.jalsatro.bxtrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save the poster to the gallery: a JPEG under bxtrip/ in external storage, added to MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePictureTest {

    @Test
    public void thePosterIsSavedAsAJpegAndTheUserIsTold() {
        File dir = new File(Environment.getExternalStorageDirectory(), "bxtrip");
        SavePictureActivity screen = Robolectric.setupActivity(SavePictureActivity.class);
        // The permission is granted after setup but before the click, so the save runs with it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_save).performClick();
        // Expects a folder holding only the new file; list returns null if the folder was never
        // created, which would fail here.
        String[] saved = dir.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));
        assertEquals("图片已保存至本地相册，快去分享吧~", ShadowToast.getTextOfLatestToast());
    }
}
