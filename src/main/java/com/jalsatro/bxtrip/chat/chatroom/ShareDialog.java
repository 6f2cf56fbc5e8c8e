/*
 * A bottom sheet that shares a chat room to WeChat as a web page link. The constructor loads the
 * logged-in user and builds the share link once from the room id, the user's nickname and a
 * trimmed avatar path. The two WeChat buttons send that link to a chat session or to the timeline,
 * and the other two buttons just close the sheet.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * 用于使用微信api时的上下文
     */
    private Context context;
    /**
     * 微信api
     */
    private IWXAPI wxApi;
    private int shareScene = -1;

    /**
     * 用户信息
     */
    private final UserBean user;

    private RoomInfo roomInfo;
    private String shareUrl;

    public ShareDialog(Context context,IWXAPI wxApi,RoomInfo roomInfo) {
        super(context, R.style.input_dialog);
        setContentView(R.layout.dialog_share_install);

        this.wxApi = wxApi;
        this.context = context;
        this.roomInfo = roomInfo;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // The attributes are written back so the width, height and bottom gravity take effect on
        // the window.
        getWindow().setAttributes(params);
        AppUtils.loadLoginUser(getContext());

        findViewById(R.id.btn_share_bx).setOnClickListener(this);
        findViewById(R.id.btn_share_wxq).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);

        user = AppUtils.loadLoginUser(BxApplication.getInstance());

        String tag = "2";
        // The loaded user must have a non-null avatar url, because the split below is called on it
        // directly.
        String inviterUserName= user.getNickName();
        // 只保留头像地址中 com/ 之后的路径（没有 com/ 时取整个地址）
        String[] avatarParts = user.getUrl().split("com/", 2);
        String  avatarUrl = avatarParts[avatarParts.length - 1];
        // The nickname and avatar path are URL-encoded before being appended.
        shareUrl = "http://share.example:8080/h5web/share/shareChatroom.html?roomId=" + roomInfo.getRoomId()+ "&inviter="+Uri.encode(inviterUserName)+
                "&avatarUrl="+Uri.encode(avatarUrl, "/")+"&tag="+tag;
    }



    /**
     * 分享到朋友
     */
    private void shareToFriend(String shareUrl) {
        // Builds the same message as shareToTimeline: the nickname plus the title string, the room
        // description and a 150 by 150 thumbnail scaled from the logo drawable. The two methods
        // differ only in the target scene.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = user.getNickName() + context.getString(R.string.txt_share_room_title);
        message.description = roomInfo.getRoomDescription();
        Bitmap shareBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_install_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBmp, 150, 150, true);
        message.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The WeChat SDK echoes the transaction back in its response, so the share link tells
        // which request a reply belongs to.
        req.transaction = shareUrl;
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToTimeline(String shareUrl) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = user.getNickName() + context.getString(R.string.txt_share_room_title);
        message.description = roomInfo.getRoomDescription();
        Bitmap shareBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_install_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBmp, 150, 150, true);
        message.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = shareUrl;
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_bx:
            case R.id.btn_dlg_cancel:
                // btn_share_bx behaves like cancel. Only these two buttons dismiss; the sharing
                // buttons leave the dialog open.
                dismiss();
                break;
            case R.id.btn_share_wx:
                shareToFriend(shareUrl);
                break;
            case R.id.btn_share_wxq:
                shareToTimeline(shareUrl);
                break;
        }
    }
}
