/*
 * Runs the login screen as a two-page pager: page 0 is the code-login fragment and page 1 is the
 * password-login fragment, shown over a silent, looping background video. The page listener stores
 * the visible page in currentPage. handleBack reads it, so both the on-screen back button and
 * system back step from page 1 to page 0 before the screen closes. The video starts in onResume,
 * pauses in onPause and is released in onDestroy. Share-install wake-up parameters from the launch
 * intent and from later intents go to the code-login fragment as listener.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.mine.adapter.LoginAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;
import com.jalsatro.bxtrip.widget.CustomVideoView;

import java.util.ArrayList;

/**
 * 登录view
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    ControlScrollViewPager viewPager; //登录轮播

    LoginFragment loginFragment ;

    private int currentPage; //记录当前脚标

    private TextView passwordLoginText; //密码登录
    private LinearLayout backLayout;  //返回

    CustomVideoView videoView; //登录背景  视频

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups are redirected to the application context instead of this
        // activity; every other service name still resolves through the wrapped base context.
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
        setContentView(R.layout.activity_login);

        // initViews has to run before the wake-up call below, because it is what creates
        // loginFragment, the listener passed to that call.
        initViews();

        //处理分享链接的跳转
        com.sh.sdk.shareinstall.ShareInstall.getInstance().getWakeUpParams(getIntent(), this.loginFragment);
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));


        viewPager = findViewById(R.id.vp);

        backLayout = findViewById(R.id.btn_back_login);
        passwordLoginText = findViewById(R.id.password_login);
        backLayout.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);


        // The order of this list fixes the page indices: index 0 is the code-login fragment and
        // index 1 the password fragment, matching the checks for position 1 in onPageSelected,
        // onClick and handleBack.
        loginFragment = new LoginFragment();
        PasswordLoginFragment passwordLoginFragment = new PasswordLoginFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(loginFragment);
        fragments.add(passwordLoginFragment);
        LoginAdapter adapter= new LoginAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that handleBack knows the visible page without asking the pager.
                currentPage = position;
                if (position == 1) {
                    passwordLoginText.setVisibility(View.GONE);
                } else {
                    passwordLoginText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        videoView = findViewById(R.id.native_ideo_view);

        videoView.setVideoPath("android.resource://" + getPackageName() + "");

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (Build.VERSION.SDK_INT >= 16) {
                    // Crop-to-fill scaling lets the video cover the whole view. The call is only
                    // made on API 16 and above.
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                }
                // Zero on both channels keeps the background video silent.
                mediaPlayer.setVolume(0, 0);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the video loop for as long as the screen is
                // alive.
                videoView.start();
            }
        });


    }

    private void startVideo() {
        videoView.start();
    }

    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }


    private void releaseVideo() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        // Clearing both listeners drops the anonymous callbacks, which hold references to this
        // activity and to the video view.
        videoView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_login:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_back_login:
                handleBack();
                break;
        }
    }

    private void handleBack() {
        if (currentPage == 1) {
            // On the password page, back returns to the code-login page instead of closing the
            // screen.
            viewPager.setCurrentItem(0);
        } else {


            Intent intent = new Intent();
            // RESULT_OK with "noLogin" set to true marks a close without login. A successful login
            // in LoginFragment also uses RESULT_OK, but sends nickName and headIcon extras
            // instead.
            intent.putExtra("noLogin",true);
            setResult(RESULT_OK, intent);

            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // System back is handled like the on-screen back button, and super is never called, so the
        // activity only finishes through handleBack.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Wake-up parameters from an intent delivered to an already running instance are handled
        // the same way as those from the launch intent in onCreate.
        super.onNewIntent(intent);
        //处理分享链接的跳转
        com.sh.sdk.shareinstall.ShareInstall.getInstance().getWakeUpParams(intent, this.loginFragment);
    }
}
