package com.jalsatro.bxtrip.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalsatro.bxtrip.widget.LoadingDialog;

/**
 * Base of the app's fragments: the refresh, reload and retry hooks the host screens call, and a
 * loading dialog.
 */
public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    /** Called when the host asks the page to refresh its content. */
    public void onRefresh() {
    }

    /** Called to load the next content into the page. */
    protected void onReload() {
    }

    /** Called when the host returns to the page and starts it over. */
    public void onRetry() {
    }

    public void onRefreshData() {
    }

    public void refreshData() {
    }

    protected void showLoadingDialog(String title, boolean canCancel, Context context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context);
            loadingDialog.setMessage(title);
            loadingDialog.setCancelable(canCancel);
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
