/*
 * Shows a centered password dialog for entering a private room. onCreateDialog builds the window
 * and copies the password, roomId, headUrl and nickName arguments into fields. onCreateView, which
 * the framework calls after that, fills in the name and avatar, and it pre-fills the password when
 * the logged-in user's nickname matches the room owner's. The enter button compares the typed text
 * with the stored password; on a match it dismisses and hands the original arguments back to the
 * target fragment through onActivityResult, and on a mismatch it shows a toast and keeps the
 * dialog open.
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
import android.widget.TextView;

import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建房间dialog
 */
public class CameraCreatePrivateRoomDialogFragment extends DialogFragment implements ResultListener {
    Dialog dialog;
    View rootView;
    EditText passwordInput;
    String password;
    String roomId;
    String headUrl;
    String nickName;
    final String prefix="XXX_";
    final String defaultPassword="123456";

    @Override
    public void onSuccess(Object data, int requestCode) {
        // The response arrives as a map; a missing code becomes an empty string, so the equals
        // check cannot throw.
        Map<String, Object> resultMap = (Map<String, Object>) data;
        if (requestCode == 1) {
            String code = resultMap.get("code") == null ? "":resultMap.get("code").toString();
            if (code.equals("00000")) {
                Map<String, Object> roomInfoMap = resultMap.get("data") == null ? new HashMap<String,Object>() : (Map<String, Object>) resultMap.get("data");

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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog=new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        rootView=getActivity().getLayoutInflater().inflate(R.layout.frag_center_private_room_dialog, null);
        dialog.setContentView(rootView);
        // Not cancelable, so back presses and outside taps do not close it; only the close button
        // or a correct password dismisses it.
        dialog.setCancelable(false);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // An alpha of 0.8 makes the whole dialog window slightly translucent.
        lp.alpha=0.8f;
        window.setAttributes(lp);
        // Each field is set only when its argument is present, so an absent key leaves its field
        // null.
        if(getArguments()!=null){
            Bundle bundle=getArguments();
            BundleUtils.toMap(bundle);
            if(getArguments().getString("password")!=null)
                password=getArguments().getString("password");
            if(getArguments().getString("roomId")!=null)
                roomId=getArguments().getString("roomId");
            if(getArguments().getString("headUrl")!=null)
                headUrl=getArguments().getString("headUrl");
            if(getArguments().getString("nickName")!=null)
                nickName=getArguments().getString("nickName");
        }
        return dialog;
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_private_close:
                    dismiss();
                    break;
                case R.id.bt_private_enter:
                    // The password must have been supplied through the arguments; the comparison
                    // is exact, with no trimming of the typed text.
                    if(password.equals(passwordInput.getText().toString())){
                        dismiss();
                        if (getTargetFragment() != null) {
                            Intent i = new Intent();
                            i.putExtras(getArguments());
                            // The request and result codes are both 1, and the intent carries the
                            // same arguments bundle the dialog was opened with, so the receiver
                            // gets roomId and the other values unchanged.
                            getTargetFragment().onActivityResult(1, 1, i);
                        }
                    }else{
                        Context applicationContext = BxApplication.getInstance();
                        String text = "密码不正确！";
                        ToastUtils.showToast(applicationContext, text);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.frag_center_private_room_dialog, container, false);
        // rootView is replaced here by a second inflation of the same layout; the buttons, the
        // input and the avatar all come from this copy.
        Button loginButton = rootView.findViewById(R.id.bt_private_enter);
        Button closeButton = rootView.findViewById(R.id.bt_private_close);
        TextView textView=rootView.findViewById(R.id.tv_private_who);
        passwordInput=rootView.findViewById(R.id.et_private_pwd);
        CircleImageView avatar=rootView.findViewById(R.id.player_civ_avatar);
        // A missing nickname shows as a single space.
        textView.setText(nickName!=null?nickName:" ");
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());
        String loginedUserNickname = user.getNickName();
        // Owner check: both nicknames must be non-empty and equal. A user whose nickname equals
        // the room's nickName argument sees the password already filled in; anyone else sees an
        // empty field.
        if(nickName!=null&&nickName.length()>0&&loginedUserNickname!=null&&loginedUserNickname.length()>0&&nickName.equals(loginedUserNickname)){
            passwordInput.setText(password);
        }
        // The avatar is loaded as a bitmap only when a URL was passed; otherwise the layout's
        // default image stays.
        if(headUrl!=null){
            Glide.with(getActivity()).asBitmap().load(headUrl).into(avatar);

        }
        loginButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        return rootView;
    }
}
