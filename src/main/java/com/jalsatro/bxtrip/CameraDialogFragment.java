/*
 * Full-screen option sheet with three actions: create a room, open the camera, and open the
 * picture chooser. The host must call setListener before showing it, because the create-room and
 * camera taps call the listener directly. The create-room and picture-chooser actions first check
 * the saved login token; with an empty token they open LoginActivity and leave the sheet open,
 * otherwise they act and dismiss. The camera action has no login check.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.snapshot.picturechoose.PictureChooseMainActivity;

/**
 * 创建房间dialog
 */
public class CameraDialogFragment extends DialogFragment{
    View rootView;
    OptionListener listener;
    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        rootView=getActivity().getLayoutInflater().inflate(R.layout.frg_camera_dialog, null);
        // Tapping the rl_bottom area closes the sheet.
        RelativeLayout ll_bottom=rootView.findViewById(R.id.rl_bottom);
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout ll_room=rootView.findViewById(R.id.ll_room);
        ImageView iv_select_create_room=rootView.findViewById(R.id.iv_create_room);
        ImageView iv_select_camera=rootView.findViewById(R.id.iv_camera);
        ImageView iv_select_camera_=rootView.findViewById(R.id.iv_);
        iv_select_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects loadLoginUser to return a user with a non-null token; an empty token
                // counts as logged out.
                if(AppUtils.loadLoginUser(getActivity()).getToken().equals("")){
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Hands room creation to the host, then closes the sheet.
                    listener.onCreateRoomClick();
                    dismiss();
                }
            }
        });
        iv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCameraClick();
                dismiss();
            }
        });
        iv_select_camera_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.loadLoginUser(getActivity()).getToken().equals("")){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // The picture chooser is opened here directly rather than through the
                    // listener.
                    startActivity(new Intent(getActivity(), PictureChooseMainActivity.class));
                    dismiss();
                }

            }
        });
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        // Back presses and outside taps both close the sheet.
        dialog.setCanceledOnTouchOutside(true);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        // The window fills the screen at 0.7 alpha and dims whatever is behind it by 0.7.
        lp.gravity=Gravity.BOTTOM;
        lp.alpha=0.7f;
        lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount=0.7f;
        window.setAttributes(lp);
        return dialog;
    }



    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Host callbacks for the two actions the sheet delegates; picture choosing is handled inside
     * the sheet.
     */
    public interface OptionListener{
        void onCreateRoomClick();
        void onCameraClick();

    }
}
