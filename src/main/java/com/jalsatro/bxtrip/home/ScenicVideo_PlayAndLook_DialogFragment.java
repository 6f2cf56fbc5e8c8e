/*
 * A semi-transparent strip anchored to the bottom of the screen that shows the scenic spot name
 * beside an animated play icon and a close icon. The caller sets the name and close listener
 * before showing it. The dialog cannot be cancelled with back or an outside touch, so closing goes
 * through the close icon's listener.
 */
package com.jalsatro.bxtrip.home;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.DensityUtils;

public class ScenicVideo_PlayAndLook_DialogFragment extends DialogFragment {
    Dialog dialog;
    View rootView;
    View.OnClickListener closeListener;
    String scenicName;
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the window to wrap-content width, 110dp height and 0.8 alpha at the bottom. The
        // view inflated here is later replaced by the one from onCreateView.
        dialog = new Dialog(getActivity(), R.style.PlayAndLookDialogStyle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.fragment_scenicvideo_playandlook, null);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = DensityUtils.dp2px(BxApplication.getInstance(),110);
        params.alpha = 0.8f;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // DialogFragment sets this view as the dialog content. The name must be set before this
        // runs; a null name shows a single space.
        rootView = inflater.inflate(R.layout.fragment_scenicvideo_playandlook, container, false);
        ImageView ivPlay = rootView.findViewById(R.id.iv_play);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        tvName.setText(scenicName != null ? scenicName : " ");
        // The play icon's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
        animationDrawable.start();
        ivClose.setOnClickListener(closeListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so it runs after the view is attached to the dialog's window. Clearing the dim
        // flag leaves the screen behind the strip undimmed.
        getView().post(new Runnable()
        {
            @Override
            public void run()
            {
                Window window = getDialog().getWindow();
                window.setFlags(32, 32);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getView().invalidate();
            }
        });
    }
}
