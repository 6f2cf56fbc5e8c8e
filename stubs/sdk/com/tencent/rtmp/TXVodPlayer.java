/*
 * Stand-in for the Tencent player SDK's TXVodPlayer (com.tencent.rtmp), written for bxtrip. A video
 * player is a renderer the build has not got: this one decodes nothing, it keeps the player's state
 * (URL, playing, paused, stopped, muted, render mode) and sends the SDK's play events on the main
 * thread as playback goes: 2013 prepared (when auto-play is off), 2004 begin, 2009 resolution
 * (EVT_PARAM1 width, EVT_PARAM2 height), 2003 first frame, 2005 progress each second, 2006 end.
 * Every video is taken to be bx.player.width x bx.player.height (default 720x1280) and
 * bx.player.duration ms long (default 15000), system properties.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays on timers alone: startPlay resets the state and posts either begin or the prepared event,
 * and begin sends the opening events and starts the one-second tick. Pause and stopPlay cancel the
 * tick, and resume restarts it, from zero once the end was reached.
 */
public class TXVodPlayer {

    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private boolean autoPlay = true;
    private boolean mute;
    private int renderMode;
    private int renderRotation;
    private String url;
    private boolean prepared;
    private boolean playing;
    private boolean started;
    private long position;
    private long duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + 1000);
            Bundle progress = new Bundle();
            progress.putInt("EVT_PLAY_PROGRESS", (int) (position / 1000));
            progress.putInt("EVT_PLAY_DURATION", (int) (duration / 1000));
            progress.putInt("EVT_PLAY_PROGRESS_MS", (int) position);
            progress.putInt("EVT_PLAY_DURATION_MS", (int) duration);
            event(PLAY_EVT_PLAY_PROGRESS, progress);
            if (position >= duration) {
                playing = false;
                event(PLAY_EVT_PLAY_END, new Bundle());
            } else if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int startPlay(String playUrl) {
        stopPlay(false);
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        position = 0;
        duration = Long.getLong("bx.player.duration", 15000L);
        prepared = true;
        final boolean play = autoPlay;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    return;
                }
                if (play) {
                    begin();
                } else {
                    event(PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                }
            }
        });
        return 0;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!prepared || playing) {
            return;
        }
        if (!started) {
            begin();
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        handler.postDelayed(tick, 1000);
    }

    /**
     * clearLastFrame is ignored, as the view never shows a frame.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        started = false;
        prepared = false;
        position = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void begin() {
        started = true;
        playing = true;
        event(PLAY_EVT_PLAY_BEGIN, new Bundle());
        Bundle size = new Bundle();
        size.putInt("EVT_PARAM1", Integer.getInteger("bx.player.width", 720));
        size.putInt("EVT_PARAM2", Integer.getInteger("bx.player.height", 1280));
        event(PLAY_EVT_CHANGE_RESOLUTION, size);
        event(PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        handler.postDelayed(tick, 1000);
    }

    /**
     * Only play events are sent; onNetStatus is never called, unlike the SDK, which reports
     * network status at intervals during playback.
     */
    private void event(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }
}
