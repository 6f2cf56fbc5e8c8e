/*
 * Sends the campaign's three calls, each with the same six optional fields. Every call builds a
 * fresh Retrofit service carrying the current login user's token and absTk, then enqueues the
 * request so the reply reaches the listener under the given request code; only joinActivity shows
 * a loading indicator on the given context.
 */
package com.jalsatro.bxtrip.home.explore;

import android.content.Context;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The travel-fund campaign's calls: a user (the sponsor) joins, friends help, the sponsor claims the
 * fund. Each reply goes to the listener under the caller's request code; empty values are not sent.
 */
public class ActivityApi {

    public void queryActivity(ResultListener listener, int requestCode, String activityCode, String wishCode,
                              String wishHelperName, String wishSponsorImg, String wishSponsorName, String wishSponsorNickName) {
        Map<String, Object> params = params(activityCode, wishCode, wishHelperName, wishSponsorImg, wishSponsorName, wishSponsorNickName);
        // No loading UI: the result only reaches the listener.
        new RequestManager().enqueue(api().queryActivity(params), listener, requestCode);
    }

    public void joinActivity(ResultListener listener, int requestCode, String activityCode, String wishCode,
                             String wishHelperName, String wishSponsorImg, String wishSponsorName, String wishSponsorNickName,
                             Context context) {
        Map<String, Object> params = params(activityCode, wishCode, wishHelperName, wishSponsorImg, wishSponsorName, wishSponsorNickName);
        // enqueueWithLoading shows the request manager's loading UI on context while the join
        // runs.
        new RequestManager().enqueueWithLoading(api().joinActivity(params), listener, requestCode, "", true, context);
    }

    public void claimFund(ResultListener listener, int requestCode, String activityCode, String wishCode,
                          String wishHelperName, String wishSponsorImg, String wishSponsorName, String wishSponsorNickName) {
        Map<String, Object> params = params(activityCode, wishCode, wishHelperName, wishSponsorImg, wishSponsorName, wishSponsorNickName);
        new RequestManager().enqueue(api().claimFund(params), listener, requestCode);
    }

    private static ApiService api() {
        // The login user is read anew on each call, so a changed login takes effect at once.
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());
        return new RequestManager().createRetrofitWithToken("https://mall.example:8443/", user.getToken(), user.getAbsTk())
                .create(ApiService.class);
    }

    /**
     * Values pair with names by position and must number at least six; extra ones are ignored.
     */
    private static Map<String, Object> params(String... values) {
        String[] names = {"activityCode", "wishCode", "wishHelperName", "wishSponsorImg", "wishSponsorName", "wishSponsorNickName"};
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            // Null and empty values are left out: params("A1", "", null, "", "u", "") holds only
            // activityCode and wishSponsorName.
            if (values[i] != null && values[i].length() > 0) {
                params.put(names[i], values[i]);
            }
        }
        return params;
    }
}
