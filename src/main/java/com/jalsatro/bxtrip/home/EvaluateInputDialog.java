/*
 * A bottom-anchored input dialog for posting a comment or a reply on a video. Typing switches the
 * send icon, and tapping it runs sendEvaluate, which builds a request map and enqueues it with
 * this dialog as the ResultListener under request code 1. onSuccess and onError then clear the
 * sendMsg flag, which blocks repeat sends while a request is in flight. On a success code the
 * dialog sets hasSendMsg, dismisses and hands the sent text to the EvaluateCallback, so a later
 * getIputMsg returns an empty string instead of the posted draft.
 */
package com.jalsatro.bxtrip.home;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.home.callback.EvaluateCallback;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 评论 输入编辑 界面
 */

public class EvaluateInputDialog extends Dialog implements View.OnClickListener, ResultListener {
    private TCVideoInfo tcVideoInfo;
    private int evaluateType;//评论类型 0.评论 1:回复
    private String commentId;//评论ID
    private EvaluateCallback callback;
    /**
     * Set only after a successful post, so that getIputMsg reports no leftover draft.
     */
    private boolean hasSendMsg;
    private String toUser ;
    /**
     * True from the moment a request is enqueued until onSuccess for request 1 or onError runs;
     * sendEvaluate returns early while it is set, so a double tap posts only once.
     */
    private boolean sendMsg;

    /**
     * Sizes the window to full width and content height with bottom gravity. This constructor
     * never assigns tcVideoInfo, and the six-argument constructor chains here first.
     */
    public EvaluateInputDialog(Context context) {
        super(context, R.style.input_dialog);
        setContentView(R.layout.dialog_evaluate_input);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.frg_evl_send_msg).setOnClickListener(this);//发送评论
        final ImageView sendImg = (ImageView) findViewById(R.id.frg_evl_send_msg);
        EditText inputEt = (EditText) findViewById(R.id.frg_evl_input_et);//评论输入框
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces, shows the active icon; trimming happens only
                // when sending.
                if (s.length() > 0){
                    sendImg.setImageResource(R.mipmap.icon_send_pressed);//评论发送绿色背景
                }else{
                    sendImg.setImageResource(R.mipmap.icon_send_nor);//评论发送灰色背景
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Lets the caller keep an unsent draft: it returns the trimmed input, or an empty string once
     * a post has succeeded so the sent text is not restored.
     */
    public String getIputMsg(){
        if(hasSendMsg){
            return "";
        }
        EditText inputEt = (EditText) findViewById(R.id.frg_evl_input_et);//评论输入框
        return inputEt.getText().toString().trim();
    }

    public void setCallback(EvaluateCallback callback) {
        this.callback = callback;
    }

    /**
     * iputMsg must be non-null because equals is called on it. A non-empty value restores the
     * draft and lights the send icon, while an empty one for a reply (evaluateType 1) shows a hint
     * naming toUser instead.
     */
    public EvaluateInputDialog(Context context, String iputMsg, TCVideoInfo tcVideoInfo, int evaluateType, String commentId,String toUser) {
        this(context);
        this.tcVideoInfo = tcVideoInfo;
        this.evaluateType = evaluateType;
        this.commentId = commentId;
        this.toUser = toUser;
        EditText inputEt = (EditText) findViewById(R.id.frg_evl_input_et);//评论输入框
        if(!iputMsg.equals("")){
            inputEt.setText(iputMsg);
            ((ImageView) findViewById(R.id.frg_evl_send_msg)).setImageResource(R.mipmap.icon_send_pressed);//评论发送绿色背景
        }else{
            if(evaluateType==1){
                inputEt.setHint("回复@"+toUser);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frg_evl_send_msg) {//发布评论
            sendEvaluate();
        }
    }

    @Override
    public void onSuccess(Object object, int which) {
        Map<String, Object> map = (Map<String, Object>) object;
        // A missing code becomes an empty string, which falls into the failure branch.
        String code = map.get("code") == null ? "" : map.get("code").toString();
        // Only request code 1, the one sendEvaluate uses, is handled; other codes leave sendMsg
        // unchanged.
        if (which == 1) {
            if (code.equals("00000")) {
                // Set before dismiss so that any later getIputMsg call already returns an empty
                // draft.
                hasSendMsg=true;
                dismiss();
                EditText inputEt = (EditText) findViewById(R.id.frg_evl_input_et);//评论输入框
                // The field still holds the posted text, and that text is what the callback
                // receives.
                String iputMsg = inputEt.getText().toString().trim();
                if(callback!=null){
                    callback.evaluateSuccess(tcVideoInfo,iputMsg);
                }
                ToastUtils.showToast(getContext(),"评论成功~");
            } else {
                ToastUtils.showToast(getContext(),"评论失败~");
            }
            sendMsg=false;
        }
    }

    @Override
    public void onError(int which) {
        sendMsg=false;
    }

    @Override
    public void onCancel(int which) {

    }
    //发送评论
    private void sendEvaluate() {
        if(sendMsg){
            return;
        }
        UserBean userBean = AppUtils.loadLoginUser(getContext());
        String userId = userBean.getUserName();
        String tk = userBean.getToken();
        String absTk = userBean.getAbsTk();
        // An empty user name is treated as not logged in, so nothing is sent.
        if(userId.equals("")){
            ToastUtils.showNotLoggedInToast(getContext());
            return;
        }
        EditText inputEt = (EditText) findViewById(R.id.frg_evl_input_et);//评论输入框
        String iputMsg = inputEt.getText().toString().trim();
        // Whitespace-only input trims to empty and is ignored without setting sendMsg.
        if (!iputMsg.equals("")) {
            sendMsg=true;
            Map<String, Object> parm = new HashMap<>();
            // The reply key, carrying the id of the comment being answered, is added only for
            // replies; plain comments leave it out.
            if(evaluateType==1)parm.put("reply", commentId);//回复
            parm.put("comment", iputMsg);
            parm.put("type", 0);
            parm.put("userName", userId);
            parm.put("videoId", tcVideoInfo.getSerial());
            parm.put("videoUser", tcVideoInfo.getUserName());
            Log.i("--->","使用"+tcVideoInfo.getUserName()+"视频id : "+tcVideoInfo.getSerial());
            RequestManager ru = new RequestManager();
            // The Retrofit client carries the user's two tokens, and the response returns through
            // onSuccess or onError with code 1.
            retrofit2.Call<Map<String,Object>> call = ru.createRetrofitWithToken("http://203.0.113.10:8080/", tk, absTk).create(ApiService.class).commentVideo(parm);//发布评论
            new RequestManager().enqueue(call, this, 1);
        }
    }
}
