/*
 * Static helpers that each build a CustomDialog, configure it and show it at once. They differ in
 * whether the text goes to the title, the message or both, whether a second button is added
 * through setPositiveButton, and whether the back key or an outside touch can dismiss the dialog.
 * Every helper binds its first button text and listener through setNegativeButton, and only the
 * two-button showDialog returns the dialog for later use.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.view.View.OnClickListener;

import com.jalsatro.bxtrip.widget.CustomDialog;

public class AlertUtil {

	public static void show(Context mContext,String msg , String btnMsg , OnClickListener listen){

		CustomDialog dialog = new CustomDialog(mContext);

		dialog.setNegativeButton(btnMsg, listen);

		dialog.setMessage(msg);

		dialog.show();

	}

	/**
	 * Same as the four-argument show, but the text goes into the title and no message is set.
	 */
	public static void show2(Context mContext,String msg , String btnMsg , OnClickListener listen){

		CustomDialog dialog = new CustomDialog(mContext);

		dialog.setNegativeButton(btnMsg, listen);

		dialog.setTitle(msg);

		dialog.show();

	}

	/**
	 * The listener passed as positiveListener is attached to the negative button, the only button
	 * this dialog gets.
	 */
	public static void showAlert(Context mContext , String title, String msg , String btnMsg,  OnClickListener positiveListener){

		CustomDialog dialog = new CustomDialog(mContext);

		dialog.setNegativeButton(btnMsg, positiveListener);
		
		dialog.setTitle(title);
		
		dialog.setMessage(msg);
		
		dialog.show();

	}

	public static void show(Context mContext,String msg , String btnMsg , OnClickListener listen ,String ssBtnMsg , OnClickListener positiveListener,String showTitle){

		CustomDialog dialog = new CustomDialog(mContext);

		dialog.setTitle(showTitle);

		dialog.setNegativeButton(btnMsg, listen);

		dialog.setPositiveButton(ssBtnMsg, positiveListener);

		dialog.setMessage(msg);

		dialog.show();

	}

	public static void unCancelableDialog(Context mContext,String msg , String btnMsg , OnClickListener listen ,
			String ssBtnMsg , OnClickListener positiveListener,String showTitle){
		
		CustomDialog dialog = new CustomDialog(mContext);

		dialog.setTitle(showTitle);

		dialog.setNegativeButton(btnMsg, listen);

		dialog.setPositiveButton(ssBtnMsg, positiveListener);

		dialog.setMessage(msg);

		// Stops the back key from cancelling the dialog; outside touches are not configured here.
		dialog.setCancelable(false);

		dialog.show();
	}

	@SuppressWarnings("deprecation")
	public static CustomDialog showDialog(Context mContext,String msg , String btnMsg , OnClickListener listen ,String ssBtnMsg , OnClickListener positiveListener){

		// setNegativeButton and setPositiveButton return the dialog, which lets the calls chain.
		CustomDialog dialog = new CustomDialog(mContext).setNegativeButton(btnMsg, listen).setPositiveButton(ssBtnMsg, positiveListener);

		dialog.setMessage(msg);
		
		dialog.setCancelable(false);
		
		// Together with setCancelable(false), keeps both the back key and taps outside the window
		// from closing it; the returned reference lets the caller dismiss it itself.
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();

		return dialog;
	}

	/**
	 * Single-button form of the dialog above, with the same dismissal lock but nothing returned.
	 */
	public static void showDialog(Context mContext,String msg , String btnMsg , OnClickListener listen){

		CustomDialog dialog = new CustomDialog(mContext).setNegativeButton(btnMsg, listen);

		dialog.setMessage(msg);
		
		dialog.setCancelable(false);
		
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}
}
