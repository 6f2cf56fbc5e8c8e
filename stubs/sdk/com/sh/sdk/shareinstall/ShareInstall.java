/*
 * Stand-in for the ShareInstall SDK's ShareInstall (com.sh.sdk.shareinstall), written for bxtrip. The
 * wake-up parameters are those the opening intent carries: the query parameters of its data link,
 * handed to the listener as a JSON object; an intent without them gives none (the listener is not
 * called). Reporting a registration does nothing: there is no install-statistics service here.
 */
package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstall {

    private static final ShareInstall INSTANCE = new ShareInstall();

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void getWakeUpParams(Intent intent, AppGetWakeUpListener listener) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameterNames().isEmpty() || listener == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        } catch (JSONException e) {
            return;
        }
        listener.onGetWakeUpFinish(params.toString());
    }

    public void reportRegister() {
    }
}
