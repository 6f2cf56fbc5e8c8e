/*
 * Shows short toast messages for missing form fields, failures and empty results, most of them
 * taken from string resources. show and showNoLogin share one cached toast, so repeated calls
 * update a single toast rather than queueing more. The other methods each build a fresh toast from
 * whatever context they are given.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;

public class ToastUtil {
	/**
	 * Built on first use with the application context of that call's context, then kept and reused; later calls only swap its
	 * text.
	 */
	private static Toast toast;
	/**
	 * The resid argument is displayed as literal text and is not looked up as a resource id. The
	 * context only matters on the first call, when its application context is used to build the
	 * cached toast.
	 */
	public static void show(Context context,String resid){
		if(toast == null){
			toast = Toast.makeText(context.getApplicationContext(), resid,
					Toast.LENGTH_SHORT);
		}else {
			toast.setText(resid);
		}
		toast.show();
	}
    /**
     * Follows the same reuse path as show, with a fixed not-logged-in message.
     */
    public static void showNoLogin(Context context) {
        if(toast == null){
            toast = Toast.makeText(context.getApplicationContext(), "您还未登录~",
                    Toast.LENGTH_SHORT);
        }else {
            toast.setText("您还未登录~");
        }
        toast.show();
    }


    public static void toastNoDepartCity(Context context){
        // Unlike the cached methods, this one and those below use the passed context directly, so
        // their toasts can stack over one already showing.
        Toast.makeText(context, context.getString(R.string.priceRemindDepartCity),
                Toast.LENGTH_SHORT).show();
    }


    public static void toastNoReachCity(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindReachCity),
                Toast.LENGTH_SHORT).show();
    }

    public static void toastNoStartTime(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindStartTime),
                Toast.LENGTH_SHORT).show();
    }



    public static void toastSameCity(Context context){
        Toast.makeText(context,context.getString(R.string.toastNotSameCity),
                Toast.LENGTH_SHORT).show();
    }


    public static void toastNoFlight(Context context){
        Toast.makeText(context,context.getString(R.string.priceRemindFlightNo),
                Toast.LENGTH_SHORT).show();
    }

    public static void toastFail(Context context){
        Toast.makeText(context,context.getString(R.string.toastFail),
                Toast.LENGTH_SHORT).show();
    }

    public static void toastError(Context context){
        String s =	context.getString(R.string.toastFail);
        Toast.makeText(context,"出错啦",
                Toast.LENGTH_SHORT).show();
    }
    public static void toastNoData(Context context){
        String s =	context.getString(R.string.toastFail);
        Toast.makeText(context,"没有数据",
                Toast.LENGTH_SHORT).show();
    }

    public static void toastNoMoreData(Context context){
        String s =	context.getString(R.string.toastNoMoreData);
        // The resource string loaded on the line above is the text that gets shown.
        Toast.makeText(context,s,
                Toast.LENGTH_SHORT).show();
    }

}
