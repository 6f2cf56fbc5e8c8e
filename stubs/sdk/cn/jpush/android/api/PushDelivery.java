/*
 * Part of the stand-in for the JPush SDK, written for bxtrip; not a class of the SDK. Delivers a push
 * to the app as the push service does (a test or a run acts as the push server through it): a custom
 * message is an ACTION_MESSAGE_RECEIVED broadcast; a notification is shown in the status bar with an
 * ACTION_NOTIFICATION_RECEIVED broadcast, and tapping it sends ACTION_NOTIFICATION_OPENED. Each
 * broadcast goes to the app's own package, category the package name, with the JPushInterface extras.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PushDelivery {

    private static int nextId = 1;

    private PushDelivery() {
    }

    static Intent intent(Context context, String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }

    public static String deliverMessage(Context context, String title, String message, String contentType, String extrasJson) {
        String msgId = String.valueOf(nextId++);
        Intent intent = intent(context, JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType)
                .putExtra(JPushInterface.EXTRA_EXTRA, extrasJson)
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        context.sendBroadcast(intent);
        return msgId;
    }

    public static String deliverNotification(Context context, String title, String alert, String extrasJson) {
        int id = nextId++;
        String msgId = String.valueOf(id);
        Intent opened = intent(context, JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extrasJson)
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("jpush", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "jpush");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
        Intent received = new Intent(opened).setAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        context.sendBroadcast(received);
        return msgId;
    }
}
