/*
 * Dialog built on create from the logged-in user's name: it shows that user's help link and, on
 * the share tap, sends the link as a web page message to a WeChat chat through the app-wide API,
 * then closes itself.
 */
package com.jalsatro.bxtrip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Asks friends to help with the travel fund: shows the user's help page link and sends it to a
 * WeChat chat.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help);
        // The user name goes in unchanged as the wishSponsorName query value.
        final String link = "https://mall.example:8443/h5web/mall/index.html#/help?wishSponsorName="
                + AppUtils.loadLoginUser(getContext()).getUserName();
        ((TextView) findViewById(R.id.tv_help_link)).setText(link);
        findViewById(R.id.bt_help_share).setOnClickListener(v -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getContext().getString(R.string.txt_my_info_add_common_traveller_155_txt);
            msg.description = getContext().getString(R.string.special_offer_help_tip);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The link doubles as the transaction id, which the SDK hands back with the response
            // to this request.
            req.transaction = link;
            req.message = msg;
            // WXSceneSession targets a chat rather than the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            BxApplication.getInstance().getWxApi().sendReq(req);
            // The dialog closes as soon as the request is sent, without waiting for WeChat's
            // reply.
            dismiss();
        });
    }
}
