/*
 * Shows Android toasts that share one custom layout with an icon picked by IconType, a main
 * message and an optional subtitle line. Public calls that take a resource id look up the string
 * and then call the matching String overload. The centered variants all go through
 * showToastWithSubTitle. The bottom-offset variants build their own toast directly. All views,
 * toasts and timing values are static fields, so every caller shares one centered toast, and
 * lastToastShowTime and lastToastDurationEnum decide when that toast is rebuilt. The isDriver flag
 * picks one of two layouts, and the code looks up imgViewIcon, txtViewContent and subContent in
 * whichever layout it inflates.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.keyreport.R;

/**
 * 统一样式的Toast类
 */
public class UglyToast {
    /**
     * Estimated display times in milliseconds, used to judge whether the last toast may still be
     * showing; Toast.LENGTH_SHORT and LENGTH_LONG are only flags (0 and 1), not times.
     */
    private static final int DURATION_LONG = 3500;
    private static final int DURATION_SHORT = 2000;
    private static ImageView imageView;
    private static ImageView bottomImageView;
    /**
     * Starts at -1, so on the first call now minus -1 far exceeds either duration and no rebuild
     * is triggered.
     */
    private static long lastToastShowTime = -1;
    /**
     * Holds the Toast.LENGTH_* flag of the last centered toast; its default of 0 equals
     * LENGTH_SHORT, so the first comparison uses DURATION_SHORT.
     */
    private static int lastToastDurationEnum;
    private static TextView subText;
    private static TextView bottomSubText;
    private static TextView textView;
    private static TextView bottomTextView;
    /**
     * The centered toast is reused across calls. It is rebuilt only when null, when the previous
     * one may still be visible, or after clearToast. bottomToast serves the bottom-offset variants and
     * is rebuilt on every one of those calls.
     */
    private static Toast toast;
    private static Toast bottomToast;
    private static View toastView;
    private static View bottomToastView;

    public enum IconType {
        INFO, COMPLETE, ERROR
    }

    /**
     * Inflates with no parent and rebinds all four centered fields, so any earlier toast keeps its
     * own views and is no longer reachable from them.
     */
    private static void createToast(Context context, boolean isDriver) {
        toastView = LayoutInflater.from(context).inflate(isDriver?R.layout.driver_report_common_toast: R.layout.report_common_toast, null);
        imageView = (ImageView) toastView.findViewById(R.id.imgViewIcon);
        textView = (TextView) toastView.findViewById(R.id.txtViewContent);
        subText = (TextView) toastView.findViewById(R.id.subContent);
        toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    private static void createToastWithCustomPostion(Context context, int bottomOffset, boolean isDriver) {
        bottomToastView = LayoutInflater.from(context).inflate(isDriver?R.layout.driver_report_common_toast: R.layout.report_common_toast, null);
        bottomImageView = (ImageView) bottomToastView.findViewById(R.id.imgViewIcon);
        bottomTextView = (TextView) bottomToastView.findViewById(R.id.txtViewContent);
        bottomSubText = (TextView) bottomToastView.findViewById(R.id.subContent);
        bottomToast = new Toast(context);
        bottomToast.setView(bottomToastView);
        bottomToast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
    }

    /**
     * Matches enum names as strings; null falls back to the info drawable, and the three branches
     * cover every IconType value, so each call sets a background.
     */
    private static void setIcon(Context context, IconType iconType, ImageView iconView) {
        if (iconType == null) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.report_common_toast_icon_info));
            return;
        }
        if (IconType.INFO.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.report_common_toast_icon_info));
            return;
        }
        if (IconType.COMPLETE.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.report_common_toast_icon_complete));
            return;
        }
        if (IconType.ERROR.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.report_common_toast_icon_error));
            return;
        }
    }

    /**
     * Resolves the string twice, once to show it and once to trace it; an unknown resId throws
     * Resources.NotFoundException before any toast appears.
     */
    public static void showLongCompleteMessage(Context context, int resId, boolean isDriver) {
        showLongCompleteMessage(isDriver, context, context.getResources().getString(resId));
        traceLog("showLongCompleteMessage", context.getResources().getString(resId));
    }

    public static void showLongError(Context context, int resId, boolean isDriver) {
        showLongError(context, context.getResources().getString(resId), isDriver);
        traceLog("showLongError", context.getResources().getString(resId));
    }

    public static void showLongInfo(Context context, int resId, boolean isDriver) {
        showLongInfo(context, context.getResources().getString(resId), isDriver);
        traceLog("showLongInfo", context.getResources().getString(resId));
    }

    public static void showShortCompleted(Context context, String message, boolean isDriver) {
        showToast(context, message, isDriver, IconType.COMPLETE, Toast.LENGTH_SHORT);
        traceLog("showShortCompleted", message);
    }

    public static void showShortError(Context context, int resId, boolean isDriver) {
        showShortError(context, context.getResources().getString(resId), isDriver);
        traceLog("showShortError", context.getResources().getString(resId));
    }

    public static void showShortInfo(Context context, int resId, boolean isDriver) {
        showShortInfo(context, context.getResources().getString(resId), isDriver);
        traceLog("showShortInfo", context.getResources().getString(resId));
    }

    private static void showToast(Context context, String message, boolean isDriver, IconType iconType, int duration) {
        showToastWithSubTitle(context, message, isDriver, iconType, duration, "");
    }

    private static void showToastWithSubTitle(Context context, String message, boolean isDriver, IconType iconType, int duration, String subTitle) {
        // The application context is stored in the static toast and views, so they do not refer to
        // the caller's context.
        Context appContext = context.getApplicationContext();
        // Runs on the first call or after clearToast; later calls keep whichever layout the last
        // rebuild chose, even if isDriver changes.
        if (toast == null) {
            createToast(appContext, isDriver);
        }
        long now = System.currentTimeMillis();
        // recreate the toast while the previous one may still be on screen
        int lastDurationMillis = DURATION_SHORT;
        if (lastToastDurationEnum == Toast.LENGTH_LONG) {
            lastDurationMillis = DURATION_LONG;
        }
        // Example: a LENGTH_LONG toast at t=10000 and a new call at t=12000 give 2000 < 3500, so
        // the old toast is cancelled and replaced; at t=14000 the gap of 4000 is not smaller, so
        // the same Toast object is reused with new text.
        if (now - lastToastShowTime < lastDurationMillis) {
            toast.cancel();
            createToast(appContext, isDriver);
        }
        // Recorded only after the check, so the next call compares against this toast's time and
        // length.
        lastToastShowTime = now;
        lastToastDurationEnum = duration;
        textView.setText(message);
        // A null or empty subtitle removes the line from the layout, and showToast always passes "".
        if (TextUtils.isEmpty(subTitle)) {
            subText.setVisibility(View.GONE);
        } else {
            subText.setText(subTitle);
            subText.setVisibility(View.VISIBLE);
        }
        setIcon(appContext, iconType, imageView);
        // The duration takes the caller's LENGTH_* flag, the same value saved in
        // lastToastDurationEnum for the next check.
        toast.setDuration(duration);
        toast.show();
    }

    private static void traceLog(String methodName, String msg) {
    }

    public static void showLongCompleteMessage(boolean isDriver, Context context, String message) {
        showToast(context, message, isDriver, IconType.COMPLETE, Toast.LENGTH_LONG);
        traceLog("showLongCompleteMessage", message);
    }

    public static void showLongError(Context context, String message, boolean isDriver) {
        showToast(context, message, isDriver, IconType.ERROR, Toast.LENGTH_LONG);
        traceLog("showLongError", message);
    }

    public static void showLongInfo(Context context, String message, boolean isDriver) {
        showToast(context, message, isDriver, IconType.INFO, Toast.LENGTH_LONG);
        traceLog("showLongInfo", message);
    }

    public static void showShortCompleted(Context context, int resId, boolean isDriver) {
        showShortCompleted(context, context.getResources().getString(resId), isDriver);
        traceLog("showShortCompleted", context.getResources().getString(resId));
    }

    public static void showShortError(Context context, String message, boolean isDriver) {
        showToast(context, message, isDriver, IconType.ERROR, Toast.LENGTH_SHORT);
        traceLog("showShortError", message);
    }

    public static void showShortInfo(Context context, String message, boolean isDriver) {
        showToast(context, message, isDriver, IconType.INFO, Toast.LENGTH_SHORT);
        traceLog("showShortInfo", message);
    }

    /**
     * The toast already shown stays on screen, but with clearToast true the next centered call
     * builds a new toast and can no longer cancel this one.
     */
    public static void showLongCompleteMessage(Context context, String message, boolean clearToast, boolean isDriver) {
        showLongCompleteMessage(isDriver, context, message);
        if (clearToast) {
            toast = null;
        }
    }

    /**
     * This builds a fresh bottom-positioned toast on each call. It neither cancels an earlier one
     * nor updates the timing state of the centered toast.
     */
    public static void showLongError(Context context, String message, int bottomOffset, boolean isDriver) {
        // The layout is inflated with the application context, while setIcon below gets the
        // caller's context for the drawable.
        createToastWithCustomPostion(context.getApplicationContext(), bottomOffset, isDriver);
        bottomTextView.setText(message);
        // Bottom variants never show a subtitle, whatever the layout holds.
        bottomSubText.setVisibility(View.GONE);
        setIcon(context, IconType.ERROR, bottomImageView);
        bottomToast.setDuration(Toast.LENGTH_LONG);
        bottomToast.show();
        traceLog("showLongError", message);
    }

    /**
     * This is the only public path that passes a subtitle; a null or empty subTitle hides that
     * line, as in the other centered calls.
     */
    public static void showShortInfo(Context context, String message, String subTitle, boolean isDriver) {
        showToastWithSubTitle(context, message, isDriver, IconType.INFO, Toast.LENGTH_SHORT, subTitle);
        traceLog("showShortInfo", message);
    }

    /**
     * Works like the bottom error variant but with the complete icon; each call overwrites the
     * bottom fields, so an earlier bottom toast can no longer be reached.
     */
    public static void showLongCompleteMessage(Context context, String message, int bottomOffset, boolean isDriver) {
        createToastWithCustomPostion(context.getApplicationContext(), bottomOffset, isDriver);
        bottomTextView.setText(message);
        bottomSubText.setVisibility(View.GONE);
        setIcon(context, IconType.COMPLETE, bottomImageView);
        bottomToast.setDuration(Toast.LENGTH_LONG);
        bottomToast.show();
        traceLog("showLongCompleteMessage", message);
    }
}
