/*
 * Lets a logged-in user create a public or private chat room for the channel passed in the
 * "checkItem" argument, then opens that room. onCreateDialog reads the channel, and onCreateView
 * pre-fills the name, theme and description from the user and the channel. A button tap calls
 * createRoom with status 0 for public or 1 for private, which posts the room fields to the server
 * with the user's tokens. The asynchronous reply comes back to onSuccess, which on code "00000"
 * opens ChatRoomActivity with the returned room data through the context saved in onAttach.
 * Without a logged-in username, a tap opens LoginActivity instead.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.chat.chatroom.ChatRoomActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建房间dialog
 */
public class CameraCreateRoomDialogFragment extends DialogFragment implements ResultListener {
    Dialog dialog;
    Context context;
    View rootView;


    ChannelBean channel;

    /**
     * 创建房间
     * @param roomStatus             //PUBLICROOM 公共/0：HOUSE --1
     */
    private void createRoom(int roomStatus){

        /*加载登录用户*/
        UserBean user = AppUtils.loadLoginUser(getActivity());
        // myUsername is sent both as ownerUsername and as userName.
        final String myUsername=user.getUserName();

        // Without a channel, no request is sent.
        if(channel==null){
            return;
        }
        // These lookups use the rootView from onCreateView, which is the inflation that holds the
        // pre-filled text and the user's edits.
        EditText roomName=rootView.findViewById(R.id.et_create_room_name);
        EditText roomTitle=rootView.findViewById(R.id.et_create_room_title);
        EditText roomDescribe=rootView.findViewById(R.id.et_create_room_describe);

        Map<String,String> map=new HashMap<>();
        // Each text field falls back to a channel value when its trimmed text is empty; for
        // example, a blank name becomes the channel nickname followed by 的房间.
        if(roomDescribe.getText().toString().trim().length()>0){
            map.put("description",roomDescribe.getText().toString().trim());
        }else{
            map.put("description",channel.getDescription());
        }

        if(roomName.getText().toString().trim().length()>0){
            map.put("name",roomName.getText().toString().trim());
        }else{
            map.put("name", channel.getNickname()+"的房间");
        }

        map.put("ownerUsername",myUsername);
        // Any non-zero status gets a random six-digit password: 100000 plus nextInt(900000) lies
        // in 100000..999999, so nextInt returning 400000 gives "500000". Public rooms send no
        // password key.
        if(roomStatus!=0){
            map.put("password",String.valueOf(100000+new SecureRandom().nextInt(900000)));
        }
        if(roomTitle.getText().toString().trim().length()>0){
            map.put("theme",roomTitle.getText().toString().trim());
        }else{
            map.put("theme",channel.getScenicName());
        }
        // The status is sent as text, "0" or "1" depending on which button was tapped.
        String tempstatus=roomStatus+"";
        map.put("status", tempstatus);
        map.put("url", channel.getCover());
        map.put("userName", myUsername);
        map.put("videos",channel.getSerial());

        // This fragment is passed as the result listener with request code 1, the code that
        // onSuccess checks.
        RequestManager mManager = new RequestManager();
        ApiService service = mManager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(),user.getAbsTk())
                .create(ApiService.class);
        mManager.enqueue(service.createChatroom(map), this, 1);
    }

    /**
     * 进入房间
     */
    private void enterRoom(Map<String, Object> roomInfoMap) {
        // roomId must be present and numeric, otherwise parseLong throws before the login check
        // below.
        long roomId=Long.parseLong(roomInfoMap.get("roomId").toString());
        UserBean user = AppUtils.getLoginUser();
        String userName;
        // Returns without any message unless a user with a non-empty username is logged in.
        if (user!= null) {
            userName = user.getUserName();
            if (userName != null && userName.length() > 0) {

            } else {
                return;
            }
        } else {
            return;
        }
            // Uses the context saved in onAttach rather than getActivity, because onSuccess has
            // already dismissed the dialog before calling here.
            Intent intent = new Intent(context, ChatRoomActivity.class);

        // The whole reply data map travels as a Serializable extra named roomInfoMap.
        intent.putExtra("roomInfoMap", (Serializable) roomInfoMap);
            context.startActivity(intent);
        }

    @Override
    public void onSuccess(Object data, int requestCode) {
        Map<String, Object> resultMap = (Map<String, Object>) data;
        if (requestCode == 1) {
            // A missing code reads as an empty string, so neither branch matches and nothing
            // happens; code "10020" shows the create-failure text as a toast.
            String code = resultMap.get("code") == null ? "":resultMap.get("code").toString();
            if (code.equals("00000")) {
                // Dismiss runs before enterRoom, so the dialog is gone when the room screen
                // starts.
                Map<String, Object> roomInfoMap = resultMap.get("data") == null ? new HashMap<String,Object>() : (Map<String, Object>) resultMap.get("data");
               dismiss();
                enterRoom(roomInfoMap);
            } else if(code.equals("10020")){
                Context applicationContext = BxApplication.getInstance();
                String text = BxApplication.getInstance().getString(R.string.txt_create_room_fail_text);
                ToastUtils.showToast(applicationContext, text);
            }

        }

    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Stored for enterRoom, which starts the chat screen from this context.
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog=new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        // The rootView set here is replaced in onCreateView, and createRoom reads that later one.
        rootView=getActivity().getLayoutInflater().inflate(R.layout.frag_create_room_dialog, null);
        dialog.setContentView(rootView);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // An alpha of 1.0 keeps the window fully opaque.
        lp.alpha=1.0f;
        window.setAttributes(lp);
        if(getArguments()!=null){
            // channel stays null without this argument, and onCreateView dereferences it.
            if(getArguments().getSerializable("checkItem")!=null)
                channel = (ChannelBean) getArguments().getSerializable("checkItem");
        }
        return dialog;
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The login is checked on every tap through getLoginUser, not once when the dialog is
            // created.
            UserBean user = AppUtils.getLoginUser();
            if(user!=null&&user.getUserName()!=null&&user.getUserName().length()>0){
                switch (v.getId()){
                    case R.id.bt_private:
                        createRoom(1);
                        // The dialog closes right after the request is queued, without waiting for
                        // the reply.
                        dismiss();
                        break;
                    case R.id.bt_public:
                        createRoom(0);
                        dismiss();
                        break;
                    default:
                        break;
                }
            } else {
                // 用户没有登录需要登录
                Intent intent=new Intent(getActivity(),LoginActivity.class);
                getActivity().startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.frag_create_room_dialog, container, false);
        Button loginButton = rootView.findViewById(R.id.bt_private);
        Button keyButton = rootView.findViewById(R.id.bt_public);
        EditText roomName = rootView.findViewById(R.id.et_create_room_name);
        EditText roomTitle = rootView.findViewById(R.id.et_create_room_title);
        EditText roomDescribe = rootView.findViewById(R.id.et_create_room_describe);
        // The pre-filled name is the user's nickname plus 的房间, or just 的房间 when no nickname is
        // known.
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());
        String userName = (user != null && user.getNickName() != null) ? user.getNickName() : "";
        roomName.setText(userName+"的房间");
        // Requires the channel from the checkItem argument; a missing scenic name or description
        // shows as a single space.
        roomTitle.setText(channel.getScenicName() != null ? channel.getScenicName() : " ");
        roomDescribe.setText(channel.getDescription() != null ? channel.getDescription() : " ");
        loginButton.setOnClickListener(clickListener);
        keyButton.setOnClickListener(clickListener);
        return rootView;
    }
}
