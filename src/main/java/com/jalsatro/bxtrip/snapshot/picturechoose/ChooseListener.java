package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.view.View;

import com.jalsatro.bxtrip.R;

/**
 * The gallery page's taps: a pick or a highlight from the adapter (the photo shows large, the count
 * on next follows the picks), the album title and next.
 */
public class ChooseListener implements PictureChooseAdapter.SelectListener, View.OnClickListener {
    PictureChooseController controller;

    public void setController(PictureChooseController controller) {
        this.controller = controller;
    }

    @Override
    public void onPictureChecked(int position, boolean add) {
        if (add) {
            controller.showPreview(position);
        }
        controller.showCount();
    }

    @Override
    public void onPictureClick(int position) {
        controller.showPreview(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_album) {
            controller.chooseAlbum(view);
        } else if (view.getId() == R.id.tv_next) {
            controller.goNext();
        }
    }
}
