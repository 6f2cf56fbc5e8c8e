/*
 * Fills the share poster from the launching intent's "name", "ename" and "QRCode" extras, then
 * sends the shown link as a web page message through the app's shared WeChat API object.
 * setCallback, setRootView, setActivity and setContext must run before initViews, which binds the
 * views and the two buttons. initViews in turn must run before loadData or share.
 */
package com.jalsatro.bxtrip.home.wayv;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * The campaign's share poster: shows the idol the user supports (extras "name", "ename") and the
 * user's invite link (extra "QRCode"), and sends that link to WeChat.
 */
public class ShareController {
    Activity activity;
    Context context;
    ShareCallback callback;
    View rootView;

    TextView nameText;
    TextView enameText;
    TextView linkText;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void initViews() {
        nameText = rootView.findViewById(R.id.tv_name);
        enameText = rootView.findViewById(R.id.tv_ename);
        linkText = rootView.findViewById(R.id.tv_qrcode);
        // A callback still unset at this point leaves both buttons without a listener.
        rootView.findViewById(R.id.tv_back).setOnClickListener(callback);
        rootView.findViewById(R.id.bt_share).setOnClickListener(callback);
    }

    public void loadData() {
        // A missing extra sets null text, which leaves that view blank.
        nameText.setText(activity.getIntent().getStringExtra("name"));
        enameText.setText(activity.getIntent().getStringExtra("ename"));
        linkText.setText(activity.getIntent().getStringExtra("QRCode"));
    }

    /** Sends the invite link to a WeChat chat, titled with the supported idol. */
    void share() {
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is read back from the view, so it is whatever loadData showed, and empty if the
        // extra was missing.
        webpage.webpageUrl = linkText.getText().toString();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = nameText.getText().toString();
        // The description comes from a string resource, so context must be set before share runs.
        msg.description = context.getString(R.string.wayv_poster_tip);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = webpage.webpageUrl;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        BxApplication.getInstance().getWxApi().sendReq(req);
    }
}
