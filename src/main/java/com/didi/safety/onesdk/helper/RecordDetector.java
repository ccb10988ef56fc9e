/*
 * Collects two screen-capture signals: how many displays DisplayManager reports, and whether the
 * current activity's window carries FLAG_SECURE. When ApolloHolder enables async detection,
 * detectAsync runs detect on the DiSafetyThreadManager executor; otherwise it runs detect on the
 * calling thread. Either way the Result goes to the callback. setActivity must be called before
 * detecting, or the secure-flag field keeps its default.
 */
package com.didi.safety.onesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

public class RecordDetector {

    public Context context;
    public RecordDetector(Context context) {
        this.context = context;
    }

    public Activity activity = null;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static Result detectOn(RecordDetector controller) {
        return controller.detect();
    }

    public void detectAsync(final Callback callback) {
        if (ApolloHolder.isRecordDetectAsync()) {
            DiSafetyThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Result re = detectOn(RecordDetector.this);
                    // In async mode the callback runs on the executor thread, not on the caller's
                    // thread.
                    callback.onResult(re);
                }
            });
        } else {
            callback.onResult(detect());
        }
    }

    public final Result detect() {
        Result re = new Result();

        // Errors are swallowed so that a failed check keeps its -1 default, for example when the
        // display service is unavailable.
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            if (displays != null) {
                re.desplayScreenCount = "" + displays.length;
            }
        } catch (Throwable error) {
        }

        // 检查窗口是否设置了FLAG_SECURE
        if (activity != null) {
            try {
                Window window = activity.getWindow();;
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        // Masking the flags with FLAG_SECURE yields the flag itself only when it
                        // is set, which gives "1"; any other result gives "0".
                        if (WindowManager.LayoutParams.FLAG_SECURE != (params.flags & WindowManager.LayoutParams.FLAG_SECURE)) {
                            re.windowSecureFlag = "0";
                        } else {
                            re.windowSecureFlag = "1";
                        }
                    }
                }
            } catch (Throwable error) {
            }
        }
        return re;
    }

    @Keep
    public static class Result {
        /**
         * Results are strings, and "-1" marks a check that did not run or that failed.
         */
        public String desplayScreenCount = "-1";
        public String windowSecureFlag = "-1";
    }

    public interface Callback {
        void onResult(Result info);
    }

}
