/*
 * Shows a full-width dialog pinned to the bottom of the screen that shares an install link through
 * the WeChat SDK, either to one chat or to the Moments timeline. The constructor builds the share
 * URL once from the stored login user's name. Each share button passes that URL to a helper, which
 * wraps it in a webpage message with a fixed title, description and 150x150 thumbnail and hands
 * the request to the IWXAPI given by the caller. The cancel and btn_share_bx buttons only dismiss
 * the dialog.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareInstallDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private IWXAPI wxApi;
    private String shareUrl;

    private int selectedScene = -1;

    public ShareInstallDialog(Context context, IWXAPI api) {
        super(context, R.style.input_dialog); // custom dialog
        setContentView(R.layout.dialog_share_install);

        wxApi = api;
        this.context = context;

        // Full width, wrapped height and bottom gravity make the dialog sit like a sheet along the
        // bottom edge; the attributes take effect only when written back with setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(params);

        AppUtils.loadLoginUser(getContext());

        findViewById(R.id.btn_share_bx).setOnClickListener(this);
        findViewById(R.id.btn_share_wxq).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);

        // The name is appended as it is, so a user named amy gets
        // share/index.html?username=amy&tag=1.
        String username = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
        shareUrl = "http://share.example/weixin/share/index.html?username=" + username + "&tag=1";
    }

    /**
     * Sends the link to a single WeChat conversation. The transaction is set to the URL, so the
     * SDK's response carries that same string back to the app.
     */
    private void shareToSession(String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.txt_share_install_title);
        msg.description = context.getString(R.string.txt_share_install_description);
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_install_logo);
        // Scales the decoded logo to a fixed 150x150 thumbnail whatever the drawable's own size,
        // keeping the attached image small.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * Same message as shareToSession; only the scene differs, so the link is posted to the
     * timeline instead of a chat.
     */
    private void shareToTimeline(String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.txt_share_install_title);
        msg.description = context.getString(R.string.txt_share_install_description);
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_install_logo);
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share_wxq://微信朋友圈
                shareToTimeline(shareUrl);
                break;
            case R.id.btn_share_wx://微信好友
                shareToSession(shareUrl);
                break;
            // Both buttons close the dialog without sending anything to WeChat.
            case R.id.btn_dlg_cancel:
            case R.id.btn_share_bx:
                dismiss();
                break;
        }
    }
}
