package com.jalsatro.bxtrip.video;

import android.view.View;

import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

/**
 * Taps on a page of the full-screen video feed (PagerSnapHelperAdapter), by adapter position.
 */
public interface VideoActionListener {

    /** The player was tapped; view is the play icon to show or hide. */
    void onPlayToggle(int position, View view);

    <T> void onVideoLongClick(int position, T data);

    void onLikeClick(TCVideoInfo videoInfo, int position);

    void onFollowClick(int position);

    void onCommentClick(int position);

    void onShareClick(int position);

    void onAvatarClick(int position);

    /** The scenic spot label. */
    void onScenicClick(int position);

    /** The city label. */
    void onCityClick(int position);

    /** The "go there" button: flights to the video's city. */
    void onFlightClick(int position);
}
