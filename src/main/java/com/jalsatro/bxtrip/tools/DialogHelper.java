/*
 * Builds and shows a CustomDialog in one call, with either two buttons or one; the dialog object
 * is not returned to the caller.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.view.View;

import com.jalsatro.bxtrip.widget.CustomDialog;

public class DialogHelper {

    public static void showTwoButtonDialog(Context mContext, String context, String leftButtonName, View.OnClickListener leftClickListener, String rightButtonName, View.OnClickListener rightClickListener, String title) {
        CustomDialog customAlertDialog = new CustomDialog(mContext);
        customAlertDialog.setTitle(title);
        // The left button is bound through setPositiveButton and the right through
        // setNegativeButton; the string parameter named context is the message text, not a
        // Context.
        customAlertDialog.setPositiveButton(leftButtonName, leftClickListener);
        customAlertDialog.setNegativeButton(rightButtonName, rightClickListener);
        customAlertDialog.setMessage(context);
        customAlertDialog.show();
    }

    public static void showOneButtonDialog(Context mContext, String title, String context, String buttonName, View.OnClickListener clickListener) {
        CustomDialog customAlertDialog = new CustomDialog(mContext);
        customAlertDialog.setPositiveButton(buttonName, clickListener);
        customAlertDialog.setTitle(title);
        customAlertDialog.setMessage(context);
        customAlertDialog.show();
    }
}
