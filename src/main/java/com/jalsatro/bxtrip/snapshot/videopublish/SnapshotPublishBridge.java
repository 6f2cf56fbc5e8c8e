/*
 * Gathers the publish screen's state into one multipart request and handles the server's answer.
 * locationMap is filled through getLocationMap after the 3301 pickers return, and openScenic
 * passes its cityName to the scenic picker. publish reads the photos, voice note, text fields,
 * topic and tags straight from the controller. It sends them with the logged-in user's tokens
 * while a loading message shows. The answer arrives in onSuccess or onError, because this class is
 * the request's ResultListener.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.RefreshSnapshotListBean;
import com.jalsatro.bxtrip.bean.SnapshotFinishBean;
import com.jalsatro.bxtrip.bean.SnapshotRefreshBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.world.PoiForSnapshotActivity;
import com.jalsatro.bxtrip.world.ScenicForSnapshotActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Between the publish screen and what it sends: the place (filled by the screen from the place and
 * scenic pickers, both answering 3301) and the post itself - photos, voice note, title, text, topic,
 * tags and place - uploaded to the server. Once it is in, the lists of photo posts refresh and the
 * choosing and editing screens close with this one.
 */
public class SnapshotPublishBridge implements ResultListener<Map<String, Object>> {
    SnapshotPublishController controller;
    /**
     * Place fields as field name to value; publish turns each entry into a form part with the same
     * name.
     */
    Map<String, String> locationMap = new HashMap<>();

    public void setController(SnapshotPublishController controller) {
        this.controller = controller;
    }

    public Map<String, String> getLocationMap() {
        return locationMap;
    }

    void openPlace() {
        controller.activity.startActivityForResult(new Intent(controller.context, PoiForSnapshotActivity.class), 3301);
    }

    void openScenic() {
        Intent intent = new Intent(controller.context, ScenicForSnapshotActivity.class);
        // Passes null when no place with a cityName key has been stored yet.
        intent.putExtra("cityName", locationMap.get("cityName"));
        controller.activity.startActivityForResult(intent, 3301);
    }

    private static RequestBody text(String value) {
        // Wraps a string as a plain-text form part.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * When the key is quoted into the part's name="…" header, the added text closes that quote, so
     * image0 with a.jpg reads name="image0"; filename="a.jpg".
     */
    private static void putFile(Map<String, RequestBody> params, String name, File file) {
        // 表单字段名中带上文件名
        params.put(name + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }

    void publish() {
        UserBean user = AppUtils.loadLoginUser(controller.context);
        Map<String, RequestBody> params = new HashMap<>();
        // Photos become image0, image1 and so on, in list order.
        for (int i = 0; i < controller.images.size(); i++) {
            putFile(params, "image" + i, new File(controller.images.get(i)));
        }
        // The voice note and its length in milliseconds are sent only when a path is set and the
        // file still exists on disk.
        if (!TextUtils.isEmpty(controller.voicePath) && new File(controller.voicePath).exists()) {
            putFile(params, "voice", new File(controller.voicePath));
            params.put("voiceDuration", text(String.valueOf(controller.voiceDuration)));
        }
        params.put("userName", text(user.getUserName()));
        params.put("shootTitle", text(controller.titleEdit.getText().toString().trim()));
        params.put("description", text(controller.contentEdit.getText().toString().trim()));
        // Every entry writes the same two keys, so with several topics only the last one the map
        // yields is sent; with none, no topic parts are sent.
        for (Map.Entry<Integer, String> topic : controller.getTopicMap().entrySet()) {
            params.put("talkId", text(String.valueOf(topic.getKey())));
            params.put("talkName", text(topic.getValue()));
        }
        // Tags go as one JSON array of the controller's maps, for example [] when none are chosen.
        params.put("tags", text(new Gson().toJson(controller.getTagList())));
        // Place parts are added last, so a place key equal to an earlier key would replace that
        // part.
        for (Map.Entry<String, String> place : locationMap.entrySet()) {
            params.put(place.getKey(), text(place.getValue()));
        }
        RequestManager manager = new RequestManager();
        // Request code 1 comes back in the callbacks; the publishing text is what shows while the
        // request runs.
        manager.enqueueWithLoading(manager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk())
                        .create(ApiService.class).publishSnapshot(params), this, 1,
                controller.context.getString(R.string.txt_snapshot_publishing), false, controller.context);
    }

    @Override
    public void onSuccess(Map<String, Object> result, int requestCode) {
        // String.valueOf turns a missing code into "null", which falls through to the last branch.
        String code = String.valueOf(result.get("code"));
        if (code.equals("00000")) {
            ToastUtils.showToast(controller.context, controller.context.getString(R.string.txt_snapshot_published));
            EventBus.getDefault().post(new SnapshotRefreshBean());
            EventBus.getDefault().post(new RefreshSnapshotListBean());
            EventBus.getDefault().post(new SnapshotFinishBean());
            controller.activity.finish();
        } else if (code.equals("10006")) {
            ToastUtils.showLoginAgainToast(controller.context);
        } else {
            // Any other code shows the server's codeMsg, or "null" if it is absent.
            ToastUtils.showToast(controller.context, String.valueOf(result.get("codeMsg")));
        }
    }

    @Override
    public void onError(int requestCode) {
        ToastUtils.showErrorToast(controller.context);
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
