/*
 * Shows a full-screen chooser with picture and video publish options and a close button, and
 * reports the chosen option to a listener set through setOnPublishClickListener. onCreateDialog
 * builds the dialog and keeps it in a field that onClick and onStart use. onStart hides the system
 * bars each time the dialog starts.
 */
package com.jalsatro.bxtrip.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;

public class PublishDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onCreateDialog. The DialogFragment lifecycle runs that before onStart, and clicks
     * can only come after the dialog is shown.
     */
    Dialog dialog;
    View contentView;
    private OnPublishClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.PublishDialogStyle);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_publish, null);
        ImageView closeView = contentView.findViewById(R.id.iv_close_dialog);
        ConstraintLayout videoView = contentView.findViewById(R.id.cl_video_publish);
        ConstraintLayout pictureView = contentView.findViewById(R.id.cl_picture_publish);

        closeView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        videoView.setOnClickListener(this);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // The window gets a white background and is then anchored to the bottom and stretched to
        // match the parent in both directions, so it covers the screen.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id){
            case R.id.iv_close_dialog:
                dialog.dismiss();
                break;
            case R.id.cl_picture_publish:
                // Picking an option only calls the listener and leaves the dialog open. With no
                // listener set, the tap is ignored.
                if (listener != null){
                    listener.onPictureClick();
                }
                break;
            case R.id.cl_video_publish:
                if (listener != null){
                    listener.onVideoClick();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the system bars are hidden again whenever the dialog comes
        // back to the foreground.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void setOnPublishClickListener(OnPublishClickListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the two publish options, one call per tap.
     */
    public interface OnPublishClickListener{
        void onVideoClick();
        void onPictureClick();
    }
}
