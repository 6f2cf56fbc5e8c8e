/*
 * Plays a bundled guide video full screen and leaves for the main screen when the video ends, when
 * the skip text is tapped, or when a finger swipes farther than a quarter of the screen width.
 * These three exits share skipToMain, which stops playback, records that the guide was shown,
 * starts the main screen and finishes this one, so the guide is not left on the back stack.
 * Playback is paused in onPause and restarted in onResume. onDestroy detaches the player listeners
 * and drops the video view reference.
 */
package com.jalsatro.bxtrip;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CustomVideoView;

public class GuideVideoActivity extends BaseActivity {

    TextView skipButton;

    CustomVideoView videoView;

    private float mX, mY;// 移动坐标
    /**
     * Raw screen coordinates taken at ACTION_DOWN; at ACTION_UP they are subtracted from eX and eY
     * to get the swipe distance.
     */
    private float sX, sY;// 起始坐标
    private float eX, eY;// 终点坐标

    /**
     * Stays 0 until the end of onCreate, and the swipe check ignores gestures while it is 0.
     */
    private int screenWidth;
    Context context;

    /**
     * Playback is stopped before the main screen starts so the video's sound does not carry over.
     * This is the one exit path for completion, the skip button and a long swipe.
     */
    private void skipToMain() {
        videoView.stopPlayback();

        AppUtils.markGuideShown(BxApplication.getInstance());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void pausePlayback() {
        if (videoView.isPlaying())
            videoView.pause();
    }

    /**
     * Clears the listeners so a late completion callback cannot call skipToMain, then nulls the
     * field; any later use of videoView would throw, so this runs only from onDestroy.
     */
    private void releasePlayer() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView = null;
    }

    private void onResumeHook() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups are answered by the application context, so the AudioManager that
        // the video view obtains holds no reference to this activity's context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video);
        context = this;
        videoView = (CustomVideoView) findViewById(R.id.videoview_guide);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipToMain();
            }
        });

        // 配置player的地址
        videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.guide_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 按比例填充并裁剪超出部分
                if (Build.VERSION.SDK_INT >= 16)
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                skipToMain();
            }
        });

        // VideoView defers the actual start until the video is prepared, so calling start right
        // after setVideoPath is allowed.
        videoView.start();

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: // 手指压下屏幕
                        sX = event.getRawX();
                        sY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE: // 手指在屏幕上移动，改事件会被不断触发
                        mX = event.getRawX();
                        mY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP: // 手指离开屏幕
                        eY = event.getRawY();
                        eX = event.getRawX();

                        // Example: with screenWidth 1080 the threshold is 1080/4 = 270; a swipe
                        // from x 900 to x 600 gives moveX -300, and |-300| > 270 skips. Vertical
                        // distance is also compared against a quarter of the width.
                        int moveX=(int)(eX-sX);
                        int moveY=(int)(eY-sY);

                        // 滑动距离超过屏幕宽度的四分之一时跳过
                        if (screenWidth > 0 && (Math.abs(moveX)>screenWidth/4 || Math.abs(moveY)>screenWidth/4)) {
                            skipToMain();
                        }
                        break;
                }

                // 返回true表示事件已被消费
                return true;
            }
        });
        // The width is read after the touch listener is attached; a touch before this line sees
        // screenWidth 0 and does not skip.
        WindowManager wm = (WindowManager)context.getSystemService(WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch as well, so start is called again there; after a
        // pause, resume reopens the video and start continues it.
        videoView.resume();
        videoView.start();
        onResumeHook();
    }

}
