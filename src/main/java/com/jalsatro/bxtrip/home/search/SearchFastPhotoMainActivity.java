/*
 * Shows the detail screen for one snapshot. onCreate places the content under a status-bar spacer
 * and links the presenter and model both ways. It then has the presenter bind views, set them up
 * and attach listeners, in that order. Every resume after the first reloads page data for the
 * presenter's shootId, so the screen refreshes when the user returns to it.
 */
package com.jalsatro.bxtrip.home.search;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.AppUtils;

public class SearchFastPhotoMainActivity extends Activity {

    SearchFastPhotoMainPresenter presenter = new SearchFastPhotoMainPresenter();
    SearchFastPhotoMainModel model = new SearchFastPhotoMainModel();
    /**
     * Stays false through the first onResume, so the initial resume does not start a reload.
     */
    boolean hasResumed = false;

    public interface ResultCallback {
        void onResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fast_photo_main);

        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available from API 23. It switches the
        // status-bar icons to dark.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        presenter.setActivity(this);
        presenter.setContext(this);
        presenter.setModel(model);
        model.setPresenter(presenter);
        presenter.bindViews(getWindow().getDecorView());
        presenter.setupViews();
        presenter.setupListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (model != null && presenter != null && !TextUtils.isEmpty(presenter.shootId) && hasResumed) {
            // A shootId is required because the load is keyed by it. Page 1 is reloaded with a
            // null first argument.
            model.loadData(null, 1, presenter.shootId);
        }

        hasResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
