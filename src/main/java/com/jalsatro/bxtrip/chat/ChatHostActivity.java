/*
 * Hosts the chat screen by creating a controller and an event router and linking each to the
 * other. The controller is then given the window's view tree and asked to initialise its views and
 * data. Only after that setup does the activity register on the default EventBus, so no event
 * reaches the router before the wiring is done. Each subscriber method runs on the main thread and
 * passes its event straight to the router. The private-room event is first checked, so the router
 * only ever receives a non-empty map. Registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.jalsatro.bxtrip.chat;

import android.content.Context;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.EventBusCenterPrivateChatRoom;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean;
import com.jalsatro.bxtrip.bean.event.ChatRoomListEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatHostActivity extends BaseActivity {
    /**
     * One controller and one router are created per activity instance. They are cross-linked in
     * onCreate before any other controller call is made.
     */
    ChatHostController controller = new ChatHostController();
    ChatHostEventRouter eventRouter = new ChatHostEventRouter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_host);
        controller.setActivity(this);
        controller.setContext((Context) this);
        controller.setEventRouter(eventRouter);
        eventRouter.setController(controller);

        // The decor view is passed as the root, so the controller's view lookups search the whole
        // window.
        controller.bindViews(this.getWindow().getDecorView());
        controller.initViews();
        controller.initData();
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering here balances the register call in onCreate. Without it, EventBus keeps a
        // reference to the destroyed activity and would keep calling its handlers.
        super.onDestroy();
        //解绑
        EventBus.getDefault().unregister(this);

    }

    /**
     * ThreadMode.MAIN makes the router run on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSearchChatRoomFinishEvent(EventBusSearchChatRoomCallbackBean event) {
        eventRouter.onSearchChatRoomFinish(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomListEvent(ChatRoomListEvent chatRoomListEvent) {
        eventRouter.onChatRoomList(chatRoomListEvent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean callBackBean) {
        eventRouter.onFocusFinish(callBackBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SuccessCenterPrivateChatRoom(EventBusCenterPrivateChatRoom socketCallbackBean) {
        // A null event is dropped, and so is a missing or empty map. Only a map with entries opens
        // a private room.
        if (socketCallbackBean == null) {
            return;
        }
        Map<String, Object> map = socketCallbackBean.getMap();
        if (map != null && !map.isEmpty()) {
            eventRouter.openPrivateChatRoom(map);
        }
    }
}
