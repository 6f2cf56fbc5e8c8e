package com.jalsatro.bxtrip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalsatro.bxtrip.bean.EventBusShareData_Bean;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.tools.SharedPrefsHelper;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Started by MainActivity with the link that opened the app. A shared chat room's link (the page
 * chat/chatroom/ShareDialog shares: roomId, inviter) comes back as ShareInstall's wake-up parameters;
 * the room is kept as "SHARE_DATA" and posted to MainActivity, which shows its invitation.
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ShareInstall.getInstance().getWakeUpParams(intent, new AppGetWakeUpListener() {
            @Override
            public void onGetWakeUpFinish(String info) {
                try {
                    JSONObject params = new JSONObject(info);
                    String roomId = params.optString("roomId");
                    if (!TextUtils.isEmpty(roomId)) {
                        RoomInfo roomInfo = new RoomInfo(Long.parseLong(roomId), "", "", params.optString("inviter"), "");
                        SharedPrefsHelper.getInstance().put(getApplicationContext(), "SHARE_DATA", roomInfo.toStr());
                        EventBus.getDefault().post(new EventBusShareData_Bean(roomInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
