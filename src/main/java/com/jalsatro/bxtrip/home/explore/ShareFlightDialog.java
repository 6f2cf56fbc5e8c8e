/*
 * Shows a bottom-anchored, full-width dialog offering to share a followed flight route to WeChat.
 * The constructor encodes the route, date, type and a data parameter into one query string. The
 * two WeChat buttons append that string to a fixed page address and send a web-page message to
 * either a chat session or the timeline through the application's shared IWXAPI. Every listed
 * button, including the two non-WeChat ones, dismisses the dialog after its action.
 */
package com.jalsatro.bxtrip.home.explore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享关注航线到微信
 */
public class ShareFlightDialog extends Dialog implements View.OnClickListener{


    private IWXAPI wxApi;

    /**
     * This value starts with '?', so any later parameter must be joined with '&'.
     */
    private String shareParams;

    private Context context;

    private int shareType;

    /**
     * The depart and arrive cities form the shared message title, for example 'A - B'.
     */
    private String departCity;

    private String arriveCity;

    private String flightDate;

    /**
     * The query string is built once from these values, each URL-encoded. Every share from this
     * dialog sends that same query.
     */
    public ShareFlightDialog(Context context, String dataParam, String fromCity, String toCity, String date, int type) {
        // The content view has to be set before the findViewById calls below, which would
        // otherwise return null.
        super(context, R.style.input_dialog);
        setContentView(R.layout.dialog_share_flight_info);
        this.wxApi = BxApplication.getInstance().getWxApi();
        this.context = context;
        this.shareType = type;

        this.departCity = fromCity;
        this.arriveCity = toCity;
        this.flightDate = date;

        // 分享参数
        this.shareParams = "?fc="+Uri.encode(fromCity)+"&toc="+Uri.encode(toCity)+"&type="+type+"&dt="+Uri.encode(date)+"&d="+Uri.encode(dataParam);
        Log.i("--->", "分享参数："+this.shareParams);

        // Window attributes are changed after the content is set, so the dialog spans the screen
        // width, sizes to its content and sits at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        findViewById(R.id.btn_share_bx).setOnClickListener(this);
        findViewById(R.id.btn_jb).setOnClickListener(this);
        findViewById(R.id.btn_share_wxq).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share_bx:
            case R.id.btn_jb:
                break;

            case R.id.btn_share_wxq:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;

            case R.id.btn_share_wx:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;

            case R.id.btn_dlg_cancel:
                break;

            // A view id not handled above returns early and leaves the dialog open.
            default:
                return;
        }
        dismiss();
    }


    /**
     * 分享结果给微信好友、朋友圈
     * @param flag 分享给朋友、朋友圈标识
     */
    private void shareToWeChat(int flag) {

        String url = "http://test.tripserver.example:8080/h5web/airshare/html/shareFlightInfo.html"+ shareParams + "&bxShare=1";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = departCity +" - "+ arriveCity;
        msg.description = "还能找到差价更大的机票吗？快来比比看呐";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_install_logo);
        // The decoded logo is scaled to 150x150 before being attached as the message thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        req.message = msg;
        // flag is WXSceneSession for a chat or WXSceneTimeline for the timeline, as chosen in
        // onClick.
        req.scene = flag;
        wxApi.sendReq(req);
    }
}
