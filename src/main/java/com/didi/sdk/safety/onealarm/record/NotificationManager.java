/*
 * Posts and cancels one status-bar notification that opens SafetyOneAlarmActivity when tapped.
 * Every post uses the same id, taken from the class's hash code, so a new post replaces the
 * previous one and cancelNotification removes it. The public sendNotification overloads lead to
 * sendNotificatioN. On Android 8.0 and later it registers a low-importance channel, then builds
 * the notification through getNotification, which gets its tap action from getIntent.
 */
package com.didi.sdk.safety.onealarm.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.didi.sdk.safety.onealarm.SafetyOneAlarmActivity;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.json.JSONObject;

import sdk.didi.com.safety.R;

/**
 * 通知栏管理类
 */
public class NotificationManager {

    /**
     * Uses the shared NOTIFICATION_ID, so it removes whatever the send methods last posted.
     */
    public static void cancelNotification(Context context) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
     * setPackage limits resolution to the package that WsgSecInfo reports. Request code 0 with
     * FLAG_UPDATE_CURRENT means repeated calls reuse and update one PendingIntent.
     */
    private static PendingIntent getIntent(Context context, Class<?> cls, String title, String message, JSONObject config, boolean isAutoRequest) {
        Intent intent = new Intent(context, SafetyOneAlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(WsgSecInfo.packageName(context));
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        PendingIntent ret = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return ret;
    }

    public static int getNoticationIcon() {
        return R.drawable.ic_notification_smallicon;
    }

    private static Notification getNotification(Context context, Class<?> cls, String title, String message, JSONObject config, boolean isAutoRequest){
        NotificationCompat.Builder builder;
        // The channel-aware builder constructor exists only from Android 8.0; older versions use
        // the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        int iconID = getNoticationIcon();
        builder.setAutoCancel(true).setSmallIcon(iconID).setTicker(message).setContentTitle(title).setContentText(message).setAutoCancel(true).setContentIntent(getIntent(context, cls,title, message,config, isAutoRequest));
        // NotificationCompat ignores the channel id on versions before Android 8.0.
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);

        Notification notification = builder.build();
        // Any non-null config turns on default sound and vibration; its contents are not read.
        if (config != null) {
            notification.defaults =Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE;
        }
        return notification;
    }


    public static void sendNotificatioN(Context context, String title, String message, JSONObject config, Class<?> cls, boolean isAutoRequest){

        android.app.NotificationManager manager = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same channel id is registered before every post, so the channel exists before notify
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 将通知渠道注册到系统中
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // 先取消旧通知，再发送新通知
        manager.cancel(NOTIFICATION_ID);
        manager.notify(NOTIFICATION_ID, getNotification(context, cls,title, message, config, isAutoRequest));
    }



    public static void sendNotification(Context context, String title, String message, Class<?> cls) {
        // No config, so the notification is silent, and isAutoRequest is false.
        sendNotification( context, title, message, null, cls,false);
    }

    public static void sendNotification(Context context, String title, String message, JSONObject config, Class<?> cls, boolean isAutoRequest) {
        sendNotificatioN(context, title, message, config, cls,isAutoRequest);
    }

    public static final String NOTIFICATION_CHANNEL_ID = "1";
    public static final String NOTIFICATION_CHANNEL_NAME = "Foreground Service";

    /**
     * Object.hashCode of the Class object, so it stays constant within one process.
     */
    public static final int NOTIFICATION_ID = NotificationManager.class.hashCode();
}
