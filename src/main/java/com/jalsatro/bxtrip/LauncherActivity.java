package com.jalsatro.bxtrip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start (the manifest's launcher): the guide video on the first run (GuideVideoActivity
 * marks it shown with AppUtils.markGuideShown), else the main screen, which gets the link that opened
 * the app.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean guideShown = getSharedPreferences("setup", MODE_PRIVATE).getBoolean("guide_shown", false);
        Intent intent = new Intent(this, guideShown ? MainActivity.class : GuideVideoActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
