package com.didi.beatles.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.event.IMInnerSchemeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Opens the links messages and cards carry: the app handles them first, else the system does.
 */
public class IMCommonUtil {

    public static void startUriActivity(Context context, String url) {
        startUriActivity(context, url, null);
    }

    public static void startUriActivity(Context context, String url, Map<String, ?> params) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        String link = IMUriUtils.appendQueryParams(url, params);
        IMContext imContext = IMContextInfoHelper.getIMContext();
        if (imContext != null && imContext.handLink(context, link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            IMLog.e("IMCommonUtil", "[startUriActivity] no page for " + link, e);
        }
    }

    /**
     * Opens the link. A chat-internal link (not http) whose path is one the chat page acts on
     * (/send_msg, /take_photo) goes to the open chat page with the card's extend values instead.
     */
    public static void startNewUriActivity(Context context, String url, Object extend) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme != null && !scheme.startsWith("http") && ("/send_msg".equals(path) || "/take_photo".equals(path))) {
            EventBus.getDefault().post(new IMInnerSchemeEvent(path, extend));
            return;
        }
        startUriActivity(context, url, null);
    }
}
