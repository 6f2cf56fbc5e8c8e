/*
 * Bottom sheet that shares a web page link to WeChat. The two WeChat buttons choose Moments
 * (timeline) or a chat (session). share() builds a webpage message with the title, description and
 * a 150×150 logo thumbnail, and sends it through the app's WeChat API. Every button click closes
 * the dialog.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalsatro.bxtrip.base.BxApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares a web page (its url, title and description) to WeChat friends or Moments; opened by the
 * web pages' bridge (WebJsBridge.openShareHotel).
 */
public class ShareWebPageDialog extends Dialog implements View.OnClickListener {

    private final String url;
    private final String title;
    private final String description;

    public ShareWebPageDialog(Context context, String url, String title, String description) {
        super(context, R.style.input_dialog);
        // The content view must be set before the findViewById calls below can find the buttons.
        setContentView(R.layout.dialog_share_install);
        this.url = url;
        this.title = title;
        this.description = description;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full width, sized to its content and pinned to the bottom of the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        // btn_share_bx has no case in onClick, so like cancel it only dismisses.
        findViewById(R.id.btn_share_bx).setOnClickListener(this);
        findViewById(R.id.btn_share_wxq).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_wxq:
                share(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.btn_share_wx:
                share(SendMessageToWX.Req.WXSceneSession);
                break;
        }
        // Runs for every button, after a share and without one.
        dismiss();
    }

    private void share(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_share_install_logo);
        // Scales the logo to 150×150 before attaching it as the thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The url is used as the transaction id, so a response for this request carries the page's
        // url.
        req.transaction = url;
        req.message = msg;
        req.scene = scene;
        BxApplication.getInstance().getWxApi().sendReq(req);
    }
}
