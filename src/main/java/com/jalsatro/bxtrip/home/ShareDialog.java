/*
 * Shows a bottom sheet of actions for one TCVideoInfo: share to a WeChat chat or timeline, collect
 * or uncollect, and report or delete. The constructor checks whether the logged-in user owns the
 * video, and if so shows "delete" in place of "report". It also sets the collect button's icon,
 * label and tag from isCollect. onClick routes each button. The two WeChat buttons refuse videos
 * whose state is "1" or "3", then send a web-page share through the IWXAPI. Collect and delete go
 * to the server as requests 3 and 2. onSuccess dispatches on the request id and also handles id 1,
 * which uses shareType to pick a video-URL share.
 */
package com.jalsatro.bxtrip.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog implements View.OnClickListener,ResultListener{

    private TCVideoInfo videoInfo;
    private Context context;
    /**
     * Starts at -1. For request 1, onSuccess shares to the timeline when this is 1 and to a chat
     * when it is 2. Any other value shares nothing, but the dialog still closes.
     */
    private int shareType = -1;
    /**
     * Cleared when request 1 finishes in onSuccess and in onError for any request.
     */
    private boolean loading;

    /**
     * The same icon and label serve both the report action and, for the video's owner, the delete
     * action.
     */
    private ImageView reportIcon;
    private TextView reportText;

    /**
     * 微信分享的api
     */
    private IWXAPI wxApi;

    public ShareDialog(Context context, TCVideoInfo videoInfo, IWXAPI wxApi) {
        super(context, R.style.input_dialog);
        setContentView(R.layout.dialog_share);

        this.videoInfo = videoInfo;
        this.wxApi = wxApi;
        this.context = context;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        //userBean有值并且是本人操作，则显示为"删除"
        reportIcon = (ImageView)findViewById(R.id.iv_report);
        reportText = (TextView)findViewById(R.id.tv_report);
        UserBean userBean = AppUtils.loadLoginUser(getContext());
        // Ownership is decided by comparing user names; onClick makes the same comparison again
        // before deleting.
        if(userBean != null && userBean.getUserName().equals(videoInfo.getUserName())){
            reportIcon.setImageResource(R.mipmap.icon_share_delete);
            reportText.setText(R.string.delete);
        }else{
            reportIcon.setImageResource(R.mipmap.icon_share_report);
            reportText.setText(R.string.txt_jb);
        }

        // These views are assigned here even though their fields are declared further down the
        // class.
        collectIcon = (ImageView)findViewById(R.id.iv_share_collect);
        collectText = (TextView)findViewById(R.id.tv_share_collect);

        findViewById(R.id.btn_share_bx).setOnClickListener(this);
        findViewById(R.id.btn_share_wxq).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);
        findViewById(R.id.btn_share_collect).setOnClickListener(this);
        findViewById(R.id.btn_jb).setOnClickListener(this);

        // The collect button's tag is 1 when the video is already collected and 0 when it is not.
        // The label and icon show the state the button will switch to.
        if(videoInfo != null){
            if(videoInfo.isCollect()){ //已经收藏
                collectIcon.setImageResource(R.drawable.icon_share_collected);
                findViewById(R.id.btn_share_collect).setTag(1);
                String collectText = getContext().getResources().getString(R.string.txt_disscollect_success_2);
                this.collectText.setText(collectText);
            }else{
                collectIcon.setImageResource(R.drawable.icon_share_collect);
                findViewById(R.id.btn_share_collect).setTag(0);
                String collectText = getContext().getResources().getString(R.string.txt_collect_success_2);
                this.collectText.setText(collectText);
            }
        }
    }


    /**
     * Sends the video by its URL to a single chat. The name is used as both title and description,
     * and no thumbnail is attached. The URL also serves as the request's transaction identifier.
     */
    private void shareVideoToChat(String url){
        String title = videoInfo.getName();
        videoInfo.getDescription();

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }



    ImageView collectIcon;
    TextView collectText;

    /**
     * Shares a web page for the video to a single chat. It reads the user with
     * AppUtils.getLoginUser, and if the user name is empty it opens LoginActivity and shares
     * nothing.
     */
    private void shareWebToChat(){
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();
        //跳转到登录
        if (TextUtils.isEmpty(userName)){
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
            return;
        }
        String title = videoInfo.getName();
        videoInfo.getDescription();
        // The share-page address carries the video serial and the sharer's user name as query
        // values.
        String url = String.format("http://share.example:8080/h5web/share/h5video.html?serial=%s&userName=%s",
            videoInfo.getSerial(),userName);

        WXWebpageObject videoSource = new WXWebpageObject();
        videoSource.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(videoSource);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        // An empty or null video name is replaced by a fixed recommendation title, used for both
        // title and description.
        if (TextUtils.isEmpty(title))  title = "示例应用推荐您看视频";
        msg.title = title;
        msg.description = title;
        // Decodes the logo resource and scales it to a 150×150 bitmap with filtering before
        // attaching it as the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_share_install_logo);
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(bmp);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Same as shareVideoToChat, but it attaches the app logo scaled to 150×150 as a thumbnail and
     * posts to the timeline scene.
     */
    private void shareVideoToTimeline(String url){
        String title = videoInfo.getName();
        videoInfo.getDescription();

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = title;

        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo);
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 删除视频
     */
    private void deleteVideo(){
        // The token comes from the logged-in user, while the body names the video's owner. onClick
        // only calls this when those two user names match.
        UserBean loginUser = AppUtils.loadLoginUser(getContext());
        String userName = videoInfo.getUserName();
        String serial = videoInfo.getSerial();

        Map hashMap = new HashMap();
        hashMap.put("serial", serial);
        hashMap.put("userName", userName);

        // Request id 2 makes onSuccess treat the response as a delete result.
        RequestManager requestManager = new RequestManager();
        requestManager.enqueue(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",
                loginUser.getToken(),loginUser.getAbsTk()).create(ApiService.class).deleteVideo(hashMap), this, 2);
    }


    /**
     * Same steps as shareWebToChat, including the login redirect and the fallback title, but it
     * posts to the WeChat timeline scene.
     */
    public void shareWebToTimeline() {
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();
        //跳转到登录
        if (TextUtils.isEmpty(userName)){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        String title = videoInfo.getName();
        videoInfo.getDescription();

        String url = String.format("http://share.example:8080/h5web/share/h5video.html?serial=%s&userName=%s",
            videoInfo.getSerial(),userName);
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        if (TextUtils.isEmpty(title))  title = "示例应用推荐您看视频";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = url;
        msg.title = title;
        msg.description = title;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_share_install_logo);
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.setThumbImage(bmp);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }


    @Override
    public void onSuccess(Object resultMsg , int requestId) {
        Map map = (Map)resultMsg;
        // A missing "code" becomes an empty string and ends up in each branch's generic failure
        // message.
        String code = (map.get("code")==null? "" :map.get("code").toString());

        if(requestId==1){
            if(code.equals("00000")){

                // A missing data map or URL produces an empty URL, which is still passed to the
                // selected share method.
                Map dataMap = (map.get("data")==null? new HashMap() :(Map)map.get("data"));
                String url = (dataMap.get("url")==null? "" :dataMap.get("url").toString());

                if(shareType==1){
                    shareVideoToTimeline(url);
                }else if(shareType==2){
                    shareVideoToChat(url);
                }
                dismiss();
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(getContext());
            }else{
                ToastUtils.showToast(getContext(), "获取分享信息失败，请稍后再试~");
            }
            loading = false;
        }else if (requestId ==2){
            if(code.equals("00000")){
                // On a successful delete the hosting screen is finished, so the context given to
                // the constructor must be an Activity or this cast throws.
                ToastUtils.showToast(getContext(), "删除成功");
                ((Activity)context).finish();
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(getContext());
            }else {
                ToastUtils.showToast(getContext(), "删除失败，请稍后再试~");
            }
        }else if (requestId==3){
            if(code.equals("00000")){
                String codeMsg = map.get("codeMsg")==null? "" :map.get("codeMsg").toString();
                // Posts a new TCVideoInfo on the default EventBus carrying only the serial, the
                // collect flag and the action type "isCollect". The flag is the value from before
                // the request, since this dialog never updates videoInfo.
                TCVideoInfo tcVideoInfo = new TCVideoInfo();
                tcVideoInfo.setCollect(videoInfo.isCollect());
                tcVideoInfo.setSerial(videoInfo.getSerial());
                tcVideoInfo.setActionType("isCollect");
                EventBus.getDefault().post(tcVideoInfo);
                dismiss();
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(getContext());
            }else {
                ToastUtils.showToast(getContext(), "操作失败，请稍后再试~");
            }
        }
    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {
        // Every request id gets the same share-failure message here, including delete and collect.
        loading = false;
        ToastUtils.showToast(getContext(), "获取分享信息失败，请稍后再试~");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // This button only closes the dialog.
            case R.id.btn_share_bx:
                dismiss();
                break;
            case R.id.btn_share_wxq:
                // A null state or any state other than "1" or "3" lets sharing go ahead. Those two
                // show a review-status toast and keep the dialog open.
                String videoStatus = videoInfo.getVideoState();
                if(videoStatus!=null){
                    if(videoStatus.equals("1")){
                        ToastUtils.showToast(context, "视频审核中");
                        return;
                    }else if(videoStatus.equals("3")){
                        ToastUtils.showToast(context,"视频审核未通过");
                        return;
                    }
                }
                // Shares the web page built from the serial and the user name, not the video URL.
                shareWebToTimeline();

                break;
            case R.id.btn_share_wx:
                String videoStatus2 = videoInfo.getVideoState();
                if(videoStatus2!=null){
                    if(videoStatus2.equals("1")){
                        ToastUtils.showToast(context, "视频审核中");
                        return;
                    }else if(videoStatus2.equals("3")){
                        ToastUtils.showToast(context,"视频审核未通过");
                        return;
                    }
                }
                shareWebToChat();
                break;
            case R.id.btn_dlg_cancel:
                dismiss();
                break;
            case R.id.btn_share_collect:
                UserBean userB = AppUtils.loadLoginUser(getContext());
                String userName = userB.getUserName();
                // Logged-out users are sent to LoginActivity instead of sending a request.
                if(userName.equals("")){
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    return;
                }
                Log.v("ShareDialog", "------------>>ShareDialog click收藏 tcVideoInfo="+videoInfo.toString());
                Map hashMap = new HashMap();
                hashMap.put("videoId", videoInfo.getSerial());//视频ID，
                // Sends 1 when the video is already collected and 0 otherwise, so the request
                // switches the current state; its result is handled as request 3.
                hashMap.put("type", videoInfo.isCollect() ? 1 : 0);
                hashMap.put("videoUserName", videoInfo.getUserName());//视频上传者account，
                hashMap.put("userName", userName);//用户ID

                RequestManager requestManager = new RequestManager();
                requestManager.enqueue(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",
                        userB.getToken(),userB.getAbsTk()).create(ApiService.class).getCollection(hashMap), this, 3);
                break;
            // Owners delete the video directly. Other users open ReportActivity, and users who are
            // not logged in are sent to login first.
            case R.id.btn_jb:
                //userBean有值并且是本人操作，则显示为"删除"
                UserBean userBean = AppUtils.loadLoginUser(getContext());
                if(userBean.getUserName().equals("")){
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if(userBean.getUserName().equals(videoInfo.getUserName())){
                    deleteVideo();
                }else{
                    intent = new Intent(getContext(), ReportActivity.class);
                    String videoUserId = videoInfo.getUserName();
                    String videoId = videoInfo.getSerial();
                    // The "videoUserId" extra actually carries the owner's user name, taken from
                    // getUserName.
                    intent.putExtra("videoUserId", videoUserId);
                    intent.putExtra("videoId", videoId);
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}
