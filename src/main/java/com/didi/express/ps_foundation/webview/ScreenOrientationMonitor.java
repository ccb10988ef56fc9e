/*
 * Requests portrait or sensor-driven orientation for a FragmentActivity, based on an app flag and
 * the system auto-rotate setting. Between startObserving and stopObserving, a ContentObserver
 * watches the system accelerometer-rotation setting and reapplies the orientation on each change,
 * so toggling auto-rotate in system settings takes effect while the page is open. setAutoRotate
 * stores the flag and applies it at once.
 */
package com.didi.express.ps_foundation.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * 屏幕方向检测
 */

public class ScreenOrientationMonitor {
    /**
     * The accelerometer-rotation setting value for auto-rotate off. Any other value counts as on.
     */
    public static final int ORIENTATION_DEFAULT = 0;
    public RotationObserver rotationObserver;
    /**
     * App-level permission to rotate. While false, the activity is portrait whatever the system
     * setting says.
     */
    public boolean autoRotate = false;
    public FragmentActivity activity;

    public ScreenOrientationMonitor(FragmentActivity activity) {
        this.activity = activity;
        // Handler() binds to the calling thread's Looper and throws if that thread has none.
        // Construct this on a Looper thread such as the main thread, where onChange will then run.
        rotationObserver = new RotationObserver(new Handler());
    }

    public void startObserving() {
        rotationObserver.register();
    }

    /**
     * Pair with startObserving so the observer stops reaching this activity after the page ends.
     */
    public void stopObserving() {
        rotationObserver.unregister();
    }

    /**
     * set auto rotate
     * @param autoRotate autorotate
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        // Immediately set the orientation
        updateOrientation(false);
    }
    /**
     * set request orientation
     * @param disableRotate is rotate
     */
    public void updateOrientation(boolean disableRotate) {
        // On API 26 the method returns at once and leaves the requested orientation as it was.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        // disableRotate forces portrait and ignores both the flag and the system setting.
        if (disableRotate) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // Worked trace: with autoRotate true and the setting 1, the result is FULL_SENSOR. With
        // autoRotate false, or the setting 0, the result is PORTRAIT.
        boolean autoRotateEnable = false;
        if (autoRotate) {
            autoRotateEnable = getAccelerometerRotation(activity) != ORIENTATION_DEFAULT;
        }
        activity.setRequestedOrientation(autoRotateEnable ?
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * get accLermeterRotation
     *
     * @param context
     * @return
     */
    public final int getAccelerometerRotation(Context context) {
        // A missing setting leaves 0, which updateOrientation treats as auto-rotate off.
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An inner class, so it reads the outer activity and calls the outer updateOrientation.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler){
            super(handler);
            resolver = activity.getContentResolver();
        }

        public void register(){
            // false for notifyForDescendants, so only this exact setting URI triggers onChange.
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregister(){
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Passes false, so the app flag and the current system setting decide the orientation.
            updateOrientation(false);
        }
    }
}
