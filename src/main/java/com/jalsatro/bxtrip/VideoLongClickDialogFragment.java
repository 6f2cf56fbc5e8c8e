/*
 * Shows a small centred dialog for a long-pressed video, offering collect or uncollect, start a
 * chat room, and a placeholder action. onCreateView reads the TCVideoInfo from the "DataBean"
 * argument and sets the collect icon and label from its collected state. A collect tap by a
 * logged-in user sends a toggle request with this fragment as the ResultListener, and a success
 * response passes the video to the callback and closes the dialog. The chat action copies video
 * fields into a ChannelBean and opens CameraCreateRoomDialogFragment. setCallback must be called
 * before a collect succeeds, because onSuccess calls the callback directly.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频项长按事件
 */
public class VideoLongClickDialogFragment extends DialogFragment implements ResultListener {
    Dialog dialog;
    View contentView;
    /**
     * Set only from the "DataBean" argument, and never updated here after a collect succeeds.
     */
    TCVideoInfo videoInfo;
    CollectCallback callback;

    /**
     * Only request type 1, the collect call, is handled, and only a "00000" code notifies the
     * callback and closes the dialog; other codes leave it open.
     */
    @Override
    public void onSuccess(Object results, int requestType) {
        Map<String, Object> resultMap = (Map<String, Object>) results;
        String code = resultMap.get("code") == null ? "" : resultMap.get("code").toString();
        if (requestType == 1) {
            if (code.equals("00000")) {
                callback.onCollected(videoInfo);
                dismiss();
            }
        }
    }

    @Override
    public void onCancel(int mRequestType) {

    }

    @Override
    public void onError(int mRequestType) {

    }

    /**
     * Used raw in this class, so onCollected receives the TCVideoInfo as a plain object.
     */
    public interface CollectCallback<T> {
        void onCollected(T dataBean);
    }

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Centres the dialog at content size, with window alpha 0.8 making the whole dialog
     * translucent. DialogFragment then replaces this content with the view from onCreateView,
     * which is where the click listeners are wired.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_video_long_click, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams para = window.getAttributes();
        para.gravity = Gravity.CENTER | Gravity.CENTER;
        para.width = WindowManager.LayoutParams.WRAP_CONTENT;
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        para.alpha = 0.8f;
        window.setAttributes(para);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflated view is the one DialogFragment places in the dialog, replacing the one set
        // in onCreateDialog.
        contentView = inflater.inflate(R.layout.fragment_video_long_click, container, false);

        if (getArguments() != null) {
            if (getArguments().getSerializable("DataBean") != null) {
                videoInfo = (TCVideoInfo) getArguments().getSerializable("DataBean");
            }
        }
        ImageView ivCollect = (ImageView) contentView.findViewById(R.id.iv_collect);
        ImageView ivChat = (ImageView) contentView.findViewById(R.id.iv_chat);
        ImageView ivBeautiful = (ImageView) contentView.findViewById(R.id.iv_beautiful);
        TextView tvCollect = (TextView) contentView.findViewById(R.id.tv_collect);
        ivCollect.setOnClickListener(clickListener);
        ivChat.setOnClickListener(clickListener);
        ivBeautiful.setOnClickListener(clickListener);

        // With no video, or one not yet collected, the dialog offers collect; a collected video
        // shows the uncollect icon and label.
        if (videoInfo != null && videoInfo.isCollect()) {
            ivCollect.setImageResource(R.drawable.icon_longpress_collected);
            tvCollect.setText(getActivity().getResources().getString(R.string.txt_disscollect_success_2));
        } else {
            ivCollect.setImageResource(R.drawable.icon_longpress_collect);
            tvCollect.setText(getActivity().getResources().getString(R.string.txt_collect_success_2));
        }

        return contentView;
    }

    /**
     * Sends the video's current collected state as type 1 or 0, together with the video id, its
     * owner and the login user. Request type 1 routes the reply to the collect branch of
     * onSuccess.
     */
    private void collectVideo() {
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());
        Map<String, Object> params0 = new HashMap<>();//请求参数
        params0.put("videoId", videoInfo.getSerial());    //视频id
        params0.put("type", videoInfo.isCollect() ? 1 : 0);    //当前收藏状态 1 或 0
        params0.put("videoUserName", videoInfo.getUserName());     //视频发布者id
        params0.put("userName", user.getUserName());    //收藏者id
        RequestManager requestManager0 = new RequestManager();
        // Queued without a loading dialog, unlike the chat room search.
        requestManager0.enqueue(
                requestManager0.createRetrofitWithToken("http://203.0.113.1:8080/", user.getToken(), user.getAbsTk())
                        .create(ApiService.class)
                        .getCollection(params0), this, 1);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_collect:   //收藏
                    // Users with no name are sent to the login screen and no request is made.
                    UserBean user = AppUtils.getLoginUser();
                    if (user == null || user.getUserName() == null || user.getUserName().length() <= 0) {
                        //未登录 跳转登录界面
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(i);
                    } else {
                        collectVideo();
                    }
                    break;
                case R.id.iv_beautiful:
                    ToastUtils.showToast(BxApplication.getInstance(), "此功能还在开发中~");
                    break;
                // Copies the display fields of the video into a ChannelBean, opens the room
                // creation dialog, then closes this one.
                case R.id.iv_chat:      //连聊按钮
                    ChannelBean itemItemBean = new ChannelBean();
                    itemItemBean.setCover(videoInfo.getCover());
                    itemItemBean.setNickname(videoInfo.getNickname());
                    itemItemBean.setDescription(videoInfo.getDescription());
                    itemItemBean.setSerial(videoInfo.getSerial());
                    itemItemBean.setScenicName(videoInfo.getScenicName());
                    showCreateRoomDialog(itemItemBean);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 创建房间
     */
    private void showCreateRoomDialog(ChannelBean checkItem) {
        // The chosen video goes to the new dialog under the "checkItem" argument key.
        CameraCreateRoomDialogFragment fragment = new CameraCreateRoomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("checkItem", checkItem);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "CameraCreateRoomDialogFragment");
    }

}
