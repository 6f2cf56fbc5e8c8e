/*
 * Runs the gallery page. initView builds the four-column grid and wires the listener, and must run
 * before initData, which reads the images passed in, loads MediaStore into albums and shows album
 * 0. Picks live on each photo as a pick number in getOther(): 0 or null means not picked.
 * getSelectedItems gathers picks by that number, and handleBack, showCount and goNext all use it.
 * Switching albums clears the picks first.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.Album;
import com.jalsatro.bxtrip.bean.PhotoItem;
import com.jalsatro.bxtrip.snapshot.pictureeditor.SnapshotEditActivity;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery page: the phone's photos from MediaStore, newest first, in albums (all photos, then
 * one per folder). The adapter numbers the picks; the highlighted photo shows large above the grid;
 * next hands the images chosen earlier on the publish screen ("publishArrayList"), then the picks in
 * their order, to the edit screen.
 */
public class PictureChooseController {
    Fragment fragment;
    Context context;
    ChooseListener chooseListener;
    View rootView;

    ImageView previewImage;
    TextView albumText;
    TextView nextText;
    PictureChooseAdapter adapter;
    /**
     * Index 0 is all photos and the rest are folders; the index is also the popup menu's item id.
     */
    List<Album<Integer>> albums = new ArrayList<>();
    /**
     * Null when the screen was opened without earlier images.
     */
    ArrayList<String> publishImages;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public PictureChooseAdapter getAdapter() {
        return adapter;
    }

    public void initView() {
        previewImage = rootView.findViewById(R.id.iv_preview);
        albumText = rootView.findViewById(R.id.tv_album);
        nextText = rootView.findViewById(R.id.tv_next);
        RecyclerView pictureList = rootView.findViewById(R.id.rv_picture);
        // Four photos per row.
        pictureList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PictureChooseAdapter(new ArrayList<PhotoItem<Integer>>(), context);
        adapter.setSelectListener(chooseListener);
        pictureList.setAdapter(adapter);
        albumText.setOnClickListener(chooseListener);
        nextText.setOnClickListener(chooseListener);
    }

    public void initData() {
        publishImages = fragment.getActivity().getIntent().getStringArrayListExtra("publishArrayList");
        // Passes the images chosen earlier, possibly null, to the adapter.
        adapter.setSelectedImages(publishImages);
        Album<Integer> all = new Album<>(context.getString(R.string.txt_all_pictures), "", new ArrayList<PhotoItem<Integer>>());
        Map<String, Album<Integer>> folders = new LinkedHashMap<>();
        // The projection order fixes the column indexes 0 to 3 read below; newest photos come
        // first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATE_ADDED is in seconds and is stored in milliseconds, so 60 becomes 60000.
                PhotoItem<Integer> item = new PhotoItem<>(cursor.getString(0), cursor.getLong(1) * 1000);
                all.photos.add(item);
                // Photos are grouped by bucket id; the LinkedHashMap keeps folders in the order
                // first seen, so the folder with the newest photo comes first.
                Album<Integer> folder = folders.get(cursor.getString(2));
                if (folder == null) {
                    folder = new Album<>(cursor.getString(3), cursor.getString(2), new ArrayList<PhotoItem<Integer>>());
                    folders.put(cursor.getString(2), folder);
                }
                // The same item object sits in both "all" and its folder.
                folder.photos.add(item);
            }
            cursor.close();
        }
        albums.add(all);
        albums.addAll(folders.values());
        showAlbum(0);
    }

    /** Shows an album's photos; picks start over, as their numbers count within one list. */
    void showAlbum(int index) {
        // Clears picks and the highlight on the list still shown before it is replaced.
        handleBack();
        albumText.setText(albums.get(index).title);
        adapter.setmListData(albums.get(index).photos);
        adapter.notifyDataSetChanged();
    }

    /** The album title opens the list of albums. */
    void chooseAlbum(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        for (int i = 0; i < albums.size(); i++) {
            // Group 0, id and order i, titled with the photo count, such as "Camera (12)".
            menu.getMenu().add(0, i, i, albums.get(i).title + " (" + albums.get(i).photos.size() + ")");
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showAlbum(item.getItemId());
                return true;
            }
        });
        menu.show();
    }

    /** The picked photos in their pick order. */
    public List<PhotoItem<Integer>> getSelectedItems() {
        List<PhotoItem<Integer>> picked = new ArrayList<>();
        // Only the album now shown is scanned, so picks are counted within one list.
        for (Object item : adapter.getmListData()) {
            PhotoItem<Integer> photo = (PhotoItem<Integer>) item;
            if (photo.getOther() != null && photo.getOther() > 0) {
                picked.add(photo);
            }
        }
        Collections.sort(picked, new Comparator<PhotoItem<Integer>>() {
            @Override
            public int compare(PhotoItem<Integer> a, PhotoItem<Integer> b) {
                // Ascending pick numbers, so picks numbered 3, 1 and 2 come back as 1, 2 and 3.
                return a.getOther() - b.getOther();
            }
        });
        return picked;
    }

    /** Back while photos are picked drops the picks, so the next back closes the screen. */
    public void handleBack() {
        for (PhotoItem<Integer> photo : getSelectedItems()) {
            // Pick number 0 marks the photo as not picked.
            photo.setOther(0);
        }
        // -1 clears the highlight.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        showCount();
    }

    void showPreview(int position) {
        // The position indexes the album now shown in the adapter.
        Glide.with(context).load(((PhotoItem) adapter.getmListData().get(position)).imageUri).into(previewImage);
    }

    void showCount() {
        // The number of picks is filled into the next button's text.
        nextText.setText(context.getString(R.string.txt_picture_next, getSelectedItems().size()));
    }

    void goNext() {
        ArrayList<String> images = new ArrayList<>();
        // Earlier images come first and the new picks follow in pick order.
        if (publishImages != null) {
            images.addAll(publishImages);
        }
        for (PhotoItem<Integer> photo : getSelectedItems()) {
            images.add(photo.imageUri);
        }
        // Only a fully empty list stops here, so with earlier images next works even with no new
        // picks.
        if (images.isEmpty()) {
            ToastUtils.showToast(context, context.getString(R.string.txt_choose_picture_first));
            return;
        }
        Intent intent = new Intent(context, SnapshotEditActivity.class);
        intent.putStringArrayListExtra("imageList", images);
        context.startActivity(intent);
    }
}
