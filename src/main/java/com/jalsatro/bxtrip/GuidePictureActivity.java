/*
 * Shows a splash image whose URL comes in the "url" extra, then moves on to MainActivity in one of
 * three ways: a tap on the image, the skip button, or a delayed handler message after 3 seconds.
 * Tapping the image also opens WebViewActivity on top of MainActivity with the "jumpUrl" extra.
 * The handler is shared by the timer, the image tap and onDestroy, and each removes pending
 * messages so that MainActivity is not started from a stale timer.
 */
package com.jalsatro.bxtrip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 引导页图片Activity
 */
public class GuidePictureActivity extends BaseActivity {
    private String url;
    private String jumpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_picture);
        ImageView iv_banner = (ImageView) findViewById(R.id.iv_banner);
        TextView btn_skip = (TextView) findViewById(R.id.btn_skip);

        // Either extra may be absent; the values are passed on to Glide and to WebViewActivity as
        // they are.
        url = getIntent().getStringExtra("url");
        jumpUrl = getIntent().getStringExtra("jumpUrl");

        // RESOURCE keeps only the decoded, transformed image in the disk cache, not the original
        // download.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(this).load(url).apply(options).into(iv_banner);
        iv_banner.setOnClickListener(view -> startMainWithLink(view));

        btn_skip.setOnClickListener(view -> onSkipClicked(view));

        //3秒后自动跳转到主页
        Message message = handler.obtainMessage();
        // Only what == 1 is handled in the handler below; the 3000 ms delay sets the auto-jump
        // time.
        message.what = 1;
        handler.sendMessageDelayed(message, 3000);
    }

    private void startMainWithLink(View view) {
        // Cancels the pending auto-jump so that MainActivity is not started a second time after
        // this launch.
        handler.removeCallbacksAndMessages(null);

        Intent intent = new Intent(this, MainActivity.class);
        Intent intent2 = new Intent(this, WebViewActivity.class);
        intent2.putExtra("link", jumpUrl);
        // startActivities builds a back stack with the web page on top and MainActivity beneath
        // it, so going back from the page lands on the main screen.
        startActivities(new Intent[]{intent, intent2});
        finish();
    }

    private void onSkipClicked(View view) {
        goToMain();
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created during field initialisation on the main thread, so it uses that thread's looper and
     * runs goToMain there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    goToMain();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops any pending auto-jump message so that goToMain cannot run after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
