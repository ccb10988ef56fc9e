/*
 * Posts system notifications for incoming messages whose body may be JSON, filling a missing title
 * or content from the body's "title" and "content" fields. The public showNotification overloads
 * take or generate an id and feed a private method that parses the body and drops the message
 * unless both title and content are non-empty. It then posts a notification whose tap opens
 * DispatchMsgActivity with the message, push type, title and content as extras. A show event is
 * tracked only while the app's notifications are enabled. Ids and request codes come from static
 * counters shared by every call.
 */
package com.didi.sdk.messagecenter.dispatcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.util.TrackUtil;
import com.didi.support.notification.NotificationChannelUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotificationManager {
    private static final int NOTIFICATION_ID = MessageNotificationManager.class.hashCode();

    private static int sCount = 0;
    private static int sRequestCode = 0;
    private static final int ID_START = -587145984;

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Cycles through 100 ids from ID_START: counts 0 and 100 both give ID_START, so the 101st
     * generated notification replaces the first one still showing.
     */
    private static int generateID() {
        return sCount++ % 100 + ID_START;
    }

    private static PendingIntent getIntent(Context context, String title, String content, JSONObject msg, String pushType) {
        Intent intent = new Intent(context, DispatchMsgActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(WsgSecInfo.packageName(context));

        Bundle bundle = new Bundle();
        // msg is null when the body was not valid JSON, and then the "message" extra is left out.
        if (null != msg) {
            bundle.putString("message", msg.toString());
        }
        bundle.putString("push_type", pushType);
        bundle.putString("title", title);
        bundle.putString("content", content);
        intent.putExtras(bundle);

        // A fresh request code per call keeps FLAG_UPDATE_CURRENT from overwriting the extras of
        // an earlier pending intent, because intents that differ only in extras would otherwise
        // match.
        return PendingIntent.getActivity(context, sRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Notification getNotification(Context context, String pushType, String title, String content, JSONObject msg, int logoResID) {
        NotificationCompat.Builder builder;
        // From Android O on, a notification must name a channel, so the default channel is used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationChannelUtils.getDefaultChannelId(context));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setAutoCancel(true)
                .setSmallIcon(logoResID)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(getIntent(context, title, content, msg, pushType));
        Notification notification = builder.build();
        // Set on the built notification, so sound and vibration apply whatever the builder chose.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        return notification;
    }

    /**
     * Returns the generated id so the caller can later pass it to cancelNotification.
     */
    public static int showNotification(Context context, ExternalMessage msg, int logoResID, int remindType) {
        int id = generateID();
        return showNotification(context, msg, logoResID, id, remindType);
    }

    private static void track(Context context, String content, int remindType) {
        // Nothing is tracked while the user has turned off notifications for the app.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            TrackUtil.TrackInfo trackInfo = new TrackUtil.TrackInfo();
            TrackUtil.TrackInfoPayLoad payLoad = TrackUtil.getPayLoad(content);
            trackInfo.msgId = payLoad.pid;
            trackInfo.trackInfoPayLoad = payLoad;
            trackInfo.content = content;
            trackInfo.remindType = remindType;
            TrackUtil.trackShow(trackInfo);
        }
    }

    /**
     * A non-empty title or content given here takes precedence over the one in the body.
     */
    public static int showNotification(Context context, String title, String content, ExternalMessage msg, int logoResID, int remindType) {
        int id = generateID();
        showNotification(context, title, content, msg.body, msg.type, logoResID, id, remindType);
        return id;
    }

    /**
     * Reusing an id that is still showing replaces that notification.
     */
    public static int showNotification(Context context, ExternalMessage msg, int logoResID, int id, int remindType) {
        showNotification(context, msg.body, msg.type, logoResID, id, remindType);
        return id;
    }

    public static void showNotification(Context context, String msg, String pushType, int logoResID, int id, int remindType) {
        // Null title and content make both come from the body's JSON.
        showNotification(context, (String) null, (String) null, msg, pushType, logoResID, id, remindType);
    }

    private static void showNotification(Context context, String title, String content, String msg, String pushType, int logoResID, int id, int remindType) {
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
            // Example: body {"title":"A","content":"B"} with no title given shows title A and
            // content B.
            if (TextUtils.isEmpty(title)) {
                title = json.optString("title");
            }
            if (TextUtils.isEmpty(content)) {
                content = json.optString("content");
            }
        } catch (JSONException e) {
            // not JSON: keep the given title and content
        }
        // With a body that is not JSON, json stays null, so only a title and content passed in can
        // still produce a notification.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            showNotification(context, title, content, json, pushType, logoResID, id);
            // The raw body, not the parsed object, is handed to tracking.
            track(context, msg, remindType);
        }
    }

    /**
     * Notifying with an id that is already showing updates that notification in place.
     */
    private static void showNotification(Context context, String title, String content, JSONObject msg, String pushType, int logoResID, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, getNotification(context, pushType, title, content, msg, logoResID));
    }
}
