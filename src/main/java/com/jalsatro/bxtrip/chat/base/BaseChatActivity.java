package com.jalsatro.bxtrip.chat.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.jpush.im.android.api.JMessageClient;

/**
 * Base of the screens that take IM events (ChatRoomActivity, MessageCenterActivity): while the
 * screen lives it is registered with the IM client, which calls its onEvent/onEventMainThread
 * methods.
 */
public class BaseChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unregisterEventReceiver(this);
        super.onDestroy();
    }
}
