/*
 * Keeps one shared facade that forwards activity-stack operations to a pluggable handler found
 * through ServiceLoader. Callers get the shared object from getInstance, call init with the
 * Application to discover and start the handler, then add, remove or close activities. Calling
 * release shuts the handler down and drops the shared object. Every forwarding method does nothing
 * while no handler is set, so calls made before init, after release, or when no provider is
 * registered are silently ignored.
 */
package com.didi.nav.driving.sdk.base.activitystack;

import android.app.Application;

import androidx.annotation.UiThread;

import com.didi.map.lib.activity.IDolphinActivity;
import com.didi.nav.driving.sdk.base.utils.DrivingLog;
import com.didichuxing.foundation.spi.ServiceLoader;

public class DolphinActivityStack {

    public static final String TAG = "DolphinStack";

    /**
     * Stays null until init finds a provider, and is set back to null by release.
     */
    public IDolphinActivityStackHandler handler;

    public static DolphinActivityStack instance;

    @UiThread
    public static DolphinActivityStack getInstance() {
        // Creates the instance lazily with no locking, so this depends on callers staying on the
        // UI thread, as the annotation asks.
        if (instance == null) {
            instance = new DolphinActivityStack();
        }
        return instance;
    }

    @UiThread
    public void init(Application application) {
        DrivingLog.logInfo(TAG, "application=" + application);
        // Discovery runs only while no handler is held. The handler.init call below still runs on
        // every init call, including repeated ones.
        if (handler == null) {
            final ServiceLoader<IDolphinActivityStackHandler> serviceLoader = ServiceLoader.load(IDolphinActivityStackHandler.class);
            // the last loaded handler wins
            for (final IDolphinActivityStackHandler scheduleStackHandler : serviceLoader) {
                handler = scheduleStackHandler;
                DrivingLog.logInfo(TAG, "dolphinActivityStackHandler=" + handler);
            }
        }
        if (handler != null) {
            handler.init(application);
        }
    }

    public void release() {
        if (handler != null) {
            handler.release();
            handler = null;
        }
        // Clearing the singleton makes the next getInstance build a fresh object that must be
        // initialised again. Older references keep working but forward nothing.
        instance = null;
    }

    @UiThread
    public void addActivity(IDolphinActivity iDolphinActivity) {
        DrivingLog.logInfo(TAG, "addIDolphinActivity iDolphinActivity=" + iDolphinActivity);
        if (handler != null) {
            handler.addActivity(iDolphinActivity);
        }
    }

    public void closeAll() {
        DrivingLog.logInfo(TAG, "closeAll");
        if (handler != null) {
            handler.closeAll();
        }
    }

    @UiThread
    public void removeActivity(IDolphinActivity iDolphinActivity) {
        DrivingLog.logInfo(TAG, "removeActivity iDolphinActivity=" + iDolphinActivity);
        if (handler != null) {
            handler.removeActivity(iDolphinActivity);
        }
    }
}
