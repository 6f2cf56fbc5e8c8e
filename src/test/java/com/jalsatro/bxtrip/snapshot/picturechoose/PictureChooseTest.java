/*
 * Tests the photo picker: choosing from MediaStore albums, the nine-picture limit, and the camera
 * page. The Media provider stands in for MediaStore with twelve fixed rows, and open registers it,
 * passes any earlier images in the intent and drains the main looper before returning. Helpers
 * reach package-private fields to get the chooser on page 0 of the pager, tap a photo's badge
 * through a freshly bound holder, and read each photo's pick number. Each test destroys its
 * controller when done.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.PhotoItem;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.snapshot.pictureeditor.SnapshotEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureChooseTest extends StandInTest {

    /** The phone's photos as MediaStore gives them, newest first: path, date added, folder id, folder name. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, and each row fills them in the order path,
            // date, folder id, folder name. p0 is newest (1700000000) and p11 oldest; p0 to p9 sit
            // in folder 1 Camera, p10 and p11 in folder 2 WeiXin. The uri, selection, args and
            // sort are ignored, so every query returns the same twelve rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 12; i++) {
                cursor.addRow(new Object[]{"/sdcard/p" + i + ".jpg", 1700000000L - i, i < 10 ? "1" : "2", i < 10 ? "Camera" : "WeiXin"});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, since the picker only queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<PictureChooseMainActivity> open(String... earlier) {
        // Registered before the activity is built so its query reaches this provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        Intent intent = new Intent().putStringArrayListExtra("publishArrayList", new ArrayList<>(Arrays.asList(earlier)));
        ActivityController<PictureChooseMainActivity> activity = Robolectric.buildActivity(PictureChooseMainActivity.class, intent).setup();
        // Lets the posted album load finish before callers read the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PictureChooseController chooser(PictureChooseMainActivity activity) {
        // Pager item 0 is the chooser fragment; item 1 is the camera page.
        return ((PictureChooseFragment) activity.pageController.pagerAdapter.getItem(0)).chooser;
    }

    /** Taps the pick badge of the photo at that position. */
    private static void tap(PictureChooseController chooser, int position) {
        // Binds a throwaway holder to the position and clicks its badge, which runs the same pick
        // handler a row on screen would.
        PictureChooseAdapter.ViewHolder holder = chooser.adapter.inflateViewHolder(new FrameLayout(chooser.context), 0);
        chooser.adapter.bindItem(holder, position);
        holder.numberText.performClick();
    }

    private static List<Object> numbers(PictureChooseController chooser) {
        List<Object> numbers = new ArrayList<>();
        // getOther holds the pick number, null for a photo never picked and 0 for one unpicked.
        for (Object photo : chooser.adapter.getmListData()) numbers.add(((PhotoItem) photo).getOther());
        return numbers;
    }

    /** Job 1: the albums from MediaStore; picks go, in their order, after the earlier images to the edit screen. */
    @Test
    public void picksGoInOrderToTheEditScreen() {
        ActivityController<PictureChooseMainActivity> controller = open("/sdcard/earlier.jpg");
        PictureChooseMainActivity activity = controller.get();
        PictureChooseController chooser = chooser(activity);
        assertEquals(12, chooser.adapter.getItemCount());
        chooser.albumText.performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // Picks the third menu item, which the next check expects to be the WeiXin album.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2));
        assertEquals("WeiXin", chooser.albumText.getText().toString());
        // In that album p10 is newer and comes first, so tapping position 1 then 0 picks p11 then
        // p10, and they follow the earlier image in that order.
        tap(chooser, 1);
        tap(chooser, 0);
        assertEquals("下一步(2)", chooser.nextText.getText().toString());
        chooser.nextText.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnapshotEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/earlier.jpg", "/sdcard/p11.jpg", "/sdcard/p10.jpg"), next.getStringArrayListExtra("imageList"));
        controller.destroy();
    }

    /** Nine at most, earlier images counted; unpicking renumbers; back drops the picks, then closes. */
    @Test
    public void nineAtMostAndUnpickRenumbers() {
        ActivityController<PictureChooseMainActivity> controller = open();
        PictureChooseMainActivity activity = controller.get();
        PictureChooseController chooser = chooser(activity);
        // Ten taps: the first nine get numbers 1 to 9, and the tenth is refused with a toast.
        for (int i = 0; i < 10; i++) tap(chooser, i);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, null, null, null), numbers(chooser));
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // Unpicking the third photo sets it to 0 and moves each later number down one, so 4 to 9
        // become 3 to 8.
        tap(chooser, 2);
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 6, 7, 8, null, null, null), numbers(chooser));
        // The first back only drops the picks; the second closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(chooser.getSelectedItems().isEmpty());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();

        // Three earlier images count toward the nine, so seven taps give six picks.
        controller = open("/a.jpg", "/b.jpg", "/c.jpg");
        chooser = chooser(controller.get());
        for (int i = 0; i < 7; i++) tap(chooser, i);
        assertEquals(6, chooser.getSelectedItems().size());
        controller.destroy();
    }

    /** Job 2: the camera's photo goes to the edit screen after the earlier images; a pause gives the camera back. */
    @Test
    public void cameraPhotoGoesToTheEditScreen() {
        ActivityController<PictureChooseMainActivity> controller = open("/sdcard/earlier.jpg");
        PictureTakeFragment take = (PictureTakeFragment) controller.get().pageController.pagerAdapter.getItem(1);
        // The camera is open once the activity has been set up.
        assertNotNull(take.cameraPresenter.getCamera());
        take.rootView.findViewById(R.id.iv_shutter).performClick();
        // The shutter writes a real file and starts the edit screen with the earlier image first
        // and the new photo after it.
        List<String> images = shadowOf(controller.get()).getNextStartedActivity().getStringArrayListExtra("imageList");
        assertEquals("/sdcard/earlier.jpg", images.get(0));
        assertTrue(new File(images.get(1)).exists());
        // Pausing releases the camera and resuming opens it again.
        controller.pause();
        assertNull(take.cameraPresenter.getCamera());
        controller.resume();
        assertNotNull(take.cameraPresenter.getCamera());
        controller.pause().stop().destroy();
    }
}
