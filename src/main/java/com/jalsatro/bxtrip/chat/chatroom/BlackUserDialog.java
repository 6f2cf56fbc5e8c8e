/*
 * A full-width dialog with a single delete button; the caller attaches its action with
 * setDeleteClickListener, and a tap on the button runs that action and then closes the dialog.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/**
 * 带删除按钮的弹框
 */
public class BlackUserDialog extends Dialog implements View.OnClickListener {

    private TextView deleteButton;
    View.OnClickListener clickListener;

    public BlackUserDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_handle_black);
        this.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getAttributes().horizontalMargin = 200;

        deleteButton = (TextView) findViewById(R.id.alert_black_user);
        deleteButton.setOnClickListener(this);
        // The label is set in code, so it replaces any text the layout gives this view.
        deleteButton.setText("删除");
    }

    /**
     *
     * @param clickListener 点击删除按钮响应的事件
     * @return 当前弹框
     */
    public BlackUserDialog setDeleteClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.alert_black_user){
            // With no listener set, a tap still dismisses the dialog and does nothing else.
            if(clickListener != null){
                clickListener.onClick(v);
            }

            dismiss();
        }
    }
}
