/*
 * Static helpers that place views as floating overlay windows through the system WindowManager.
 * getBaseWindowLayoutParams builds overlay parameters for callers to pass to addView or
 * updateViewLayout. These and removeView share one WindowManager, fetched lazily from the IM
 * context. Each window call catches exceptions and prints the stack trace, so only addView's
 * boolean tells callers of failure. getModel returns the device model, or an empty string.
 */
package com.didi.beatles.im.access.notify;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class NotiWindowManager {

    private static WindowManager mWindowManager;

    public static WindowManager.LayoutParams getBaseWindowLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Lets the window extend past screen limits and never take input focus, so key events keep
        // going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // From Android 8.0 (API 26), overlays must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return layoutParams;
    }

    private static WindowManager getmWindowManager() {
        if (mWindowManager == null){
            mWindowManager = (WindowManager) IMContextInfoHelper.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static String getModel() {
        String hostModel = WsgSecInfo.getModel();
        if (TextUtils.isEmpty(hostModel)) {
            hostModel = "";
        }
        return hostModel;
    }

    public static boolean addView(View childView, ViewGroup.LayoutParams params){
        try {
            getmWindowManager().addView(childView, params);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void updateViewLayout(View childView, ViewGroup.LayoutParams params){
        try {
            getmWindowManager().updateViewLayout(childView, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeView(View childView){
        try {
            getmWindowManager().removeView(childView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
