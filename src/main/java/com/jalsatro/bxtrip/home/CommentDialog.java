/*
 * Shows a full-width input dialog at the bottom of the screen for writing a comment on a video,
 * optionally as a reply to another user. The one-argument constructor builds the layout and makes
 * the send icon follow whether the input has text. The six-argument constructor adds the target
 * video and the reply data, and restores any draft. Tapping send runs sendComment, which checks
 * login and posts the trimmed text through RequestManager as request 1. The `sending` flag blocks
 * repeat taps until onSuccess or onError clears it. On success the dialog marks itself sent,
 * closes, and hands the text to the VideoActionListener.
 */
package com.jalsatro.bxtrip.home;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.callback.VideoActionListener;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class CommentDialog extends Dialog implements View.OnClickListener,ResultListener{

    /**
     * Set only by the six-argument constructor; sendComment reads the video's serial and owner
     * name from it for the request.
     */
    private TCVideoInfo videoInfo;
    /**
     * True from the moment a request is about to be built until its outcome arrives; sendComment
     * returns at once while it is set.
     */
    private boolean sending;
    /**
     * Set after the server accepts the comment, so getCommentText afterwards reports no leftover
     * text.
     */
    private boolean sent;
    /**
     * A value of 1 makes the comment a reply: the hint names replyUserName and the request carries
     * replyId. Any other value posts a top-level comment.
     */
    private int replyFlag;
    private String replyId;
    private String replyUserName;

    private VideoActionListener listener;

    public CommentDialog(Context context) {
        super(context, R.style.input_dialog);
        setContentView(R.layout.dialog_evaluate_input);

        // Stretches the window to full width, sizes it to its content and pins it to the bottom
        // edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        findViewById(R.id.frg_evl_send_msg).setOnClickListener(this);
        final ImageView sendBtn = (ImageView)findViewById(R.id.frg_evl_send_msg);
        final EditText inputText = (EditText)findViewById(R.id.frg_evl_input_et);
        // Swaps the send icon between its active and normal image as the input goes from empty to
        // non-empty and back.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()>0) {
                    sendBtn.setImageResource(R.mipmap.icon_send_pressed);
                }else{
                    sendBtn.setImageResource(R.mipmap.icon_send_nor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public CommentDialog(Context context, String comment, TCVideoInfo videoInfo, int replyFlag, String replyId, String replyUserName){
        this(context);

        this.videoInfo = videoInfo;
        this.replyFlag = replyFlag;
        this.replyId = replyId;
        this.replyUserName = replyUserName;
        EditText inputText = (EditText)findViewById(R.id.frg_evl_input_et);
        // `comment` must not be null, since equals is called on it. A non-empty draft takes
        // precedence over the reply hint, so the hint appears only when there is no draft and
        // replyFlag is 1.
        if(!comment.equals("")) {
            inputText.setText(comment);
            ImageView sendBtn = (ImageView)findViewById(R.id.frg_evl_send_msg);
            sendBtn.setImageResource(R.mipmap.icon_send_pressed);

        }else{
            if (replyFlag==1){
                inputText.setHint("回复@"+ replyUserName);
            }
        }
    }

    private void sendComment(){
        if(sending)return;

        UserBean loginUser = AppUtils.loadLoginUser(getContext());
        // The login check runs before `sending` is set, so a tap by a logged-out user does not
        // leave the dialog locked.
        if(loginUser.getUserName().equals("")){
            ToastUtils.showNotLoggedInToast(getContext());
            return;
        }
        // Set before reading the input; if the trimmed text turns out empty, the else branch
        // resets it, so no request goes out and sending stays possible.
        sending = true;
        EditText inputText = (EditText)findViewById(R.id.frg_evl_input_et);
        String comment = inputText.getText().toString().trim();
        if(!comment.equals("")){
            // Request body: trimmed text, the reply target when replying, type 0, the commenting
            // user, and the video's serial and owner.
            Map hashMap = new HashMap();
            hashMap.put("comment", comment);
            if(replyFlag==1){
                hashMap.put("reply", replyId);
            }
            hashMap.put("type", 0);
            hashMap.put("userName", loginUser.getUserName());
            hashMap.put("videoId", videoInfo.getSerial());
            hashMap.put("videoUser", videoInfo.getUserName());

            // Enqueues with this dialog as the ResultListener and request id 1, which onSuccess
            // checks before handling the response.
            RequestManager requestManager = new RequestManager();
            requestManager.enqueue(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",
                    loginUser.getToken(),loginUser.getAbsTk()).create(ApiService.class).commentVideo(hashMap), this, 1);
        }else{
            sending = false;
        }
    }

    /**
     * Returns the trimmed input while the comment is unsent, and an empty string once it has been
     * accepted.
     */
    public String getCommentText() {
        if(sent) {
            return "";
        }else{
            EditText inputText = (EditText)findViewById(R.id.frg_evl_input_et);
            return inputText.getText().toString().trim();
        }
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object resultMsg , int requestId) {
        Map map = (Map)resultMsg;
        // A missing "code" becomes an empty string, so it falls through to the final branch and
        // shows the sensitive-content message.
        String status = (map.get("code")==null?"":map.get("code").toString());
        if(requestId==1){
            if(status.equals("00000")){//发送成功
                sent = true;
                dismiss();
                // The input is read after dismiss(); dismissing only hides the window and leaves
                // the EditText's text in place.
                EditText inputText = (EditText)findViewById(R.id.frg_evl_input_et);
                String text = inputText.getText().toString().trim();
                if(listener!=null){
                    listener.onVideoAction(videoInfo, text);
                }
                ToastUtils.showToast(getContext(), "评论成功~");
            }else if(status.equals("10006")){
                ToastUtils.showLoginAgainToast(getContext());
            }else{
                ToastUtils.showToast(getContext(), "评论内容包含敏感词汇~");
            }
            // Cleared after every outcome of request 1, so the user can retry after a rejection or
            // a login prompt.
            sending = false;
        }
    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {
        // A failed request re-enables sending without showing any message.
        sending = false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The send icon is the only view that routes clicks here.
        if (i == R.id.frg_evl_send_msg) {
            sendComment();
        }
    }
}
