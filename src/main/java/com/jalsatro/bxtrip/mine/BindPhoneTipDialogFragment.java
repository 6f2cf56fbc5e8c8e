/*
 * Shows a centered tip dialog whose body comes from the dialogfragment_bind_phone_tip layout and
 * whose only handled control is tv_close, which dismisses it. onCreateDialog builds the dialog
 * window and sizes it, and onCreateView supplies the view that the close listener is wired to.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.DensityUtils;

public class BindPhoneTipDialogFragment extends DialogFragment {
    Dialog dialog;
    View contentView;
    /**
     * Reacts only to clicks from the tv_close view, and any other view id falls through without
     * effect.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_close) {
                dismiss();
            }
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ChatRoomTitleDialogStyle55);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_bind_phone_tip, null);
        dialog.setContentView(contentView);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the screen width minus whatever DensityUtils.dp2px returns for 30, so if it
        // returns 90 on a 1080-wide screen the dialog is 990 px wide; height follows the content.
        params.width = BxApplication.screenWidth - DensityUtils.dp2px(BxApplication.getInstance(), 30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f;
        win.setAttributes(params);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated a second time here with the container, and contentView now points at this copy,
        // which is the one that gets the close listener.
        contentView = inflater.inflate(R.layout.dialogfragment_bind_phone_tip, container, false);
        TextView tvClose = (TextView)contentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(closeListener);
        return contentView;
    }

}
