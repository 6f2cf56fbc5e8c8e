/*
 * Shows short toasts for login prompts, caller-supplied messages and several fixed notices. Three
 * methods reuse the single static toast and only update its text on later calls, while the others
 * build a new toast from the caller's context on every call. Fixed texts come from string
 * resources or inline literals.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;

public class ToastUtils {

    /**
     * A single shared toast, created with the application context, lets rapid calls replace the
     * text instead of queueing new toasts.
     */
    private static Toast toast = null;

    public static void showNotLoggedInToast(Context context) {
        // The application context used on the first call stays with the toast; every later call
        // through the shared-toast methods changes only its text.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "您还未登录~", Toast.LENGTH_SHORT);
        } else {
            toast.setText("您还未登录~");
        }
        toast.show();
    }

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showDepartCityTip(Context context){
        // Unlike the shared-toast methods, these create a new toast each call, so repeated calls
        // produce separate toasts.
        Toast.makeText(context,context.getString(R.string.priceRemindDepartCity),Toast.LENGTH_SHORT).show();
    }
    public static void showReachCityTip(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindReachCity),Toast.LENGTH_SHORT).show();
    }
    public static void showStartTimeTip(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindStartTime),Toast.LENGTH_SHORT).show();
    }
    public static void showFlightNoTip(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindFlightNo),Toast.LENGTH_SHORT).show();
    }
    public static void showFailToast(Context context){
        Toast.makeText(context,context.getString(R.string.toastFail),Toast.LENGTH_SHORT).show();
    }
    public static void showErrorToast(Context context){
        String Error = context.getString(R.string.toastFail);
        Toast.makeText(context,"出错啦",Toast.LENGTH_SHORT).show();
    }
    public static void showNoDataToast(Context context){
        String NoData = context.getString(R.string.toastFail);
        Toast.makeText(context,"没有数据",Toast.LENGTH_SHORT).show();
    }
    public static void showNoMoreDataToast(Context context){
        String NoMoreData = context.getString(R.string.toastNoMoreData);
        Toast.makeText(context,NoMoreData,Toast.LENGTH_SHORT).show();
    }

    public static void showLoginAgainToast(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.txt_login_again), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(R.string.txt_login_again));
        }
        toast.show();
        // Runs after show, so the prompt is displayed before the context is handed to
        // AppUtils.clearLoginInfo.
        AppUtils.clearLoginInfo(context);
    }
}
