package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.onehybrid.FusionWebActivity;
import com.didi.onehybrid.container.FusionWebActivityInternal;

/** Opens the app's web container on a page of the face flow (agreement, appeal, help links). */
public class WebviewActUtils {

    public static Intent buildIntent(String url) {
        Intent intent = new Intent();
        intent.putExtra(FusionWebActivityInternal.URL_EXTRA, url);
        return intent;
    }

    public static void start(Context context, Intent intent) {
        intent.setClass(context, FusionWebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url) {
        start(context, buildIntent(url));
    }

    /** Opens url for the given scene (sent to the page as "sceneType"). */
    public static void open(Context context, String url, String sceneType) {
        Intent intent = buildIntent(url);
        intent.putExtra("sceneType", sceneType);
        start(context, intent);
    }
}
