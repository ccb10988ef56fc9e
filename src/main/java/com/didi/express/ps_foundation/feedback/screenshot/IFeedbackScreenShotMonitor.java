/*
 * Contract for a monitor bound to an Activity, with one call to start it and one to stop it, each
 * given a non-null Activity.
 */
package com.didi.express.ps_foundation.feedback.screenshot;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface IFeedbackScreenShotMonitor {
    void startMonitoring(@NotNull Activity activity);

    void stopMonitoring(@NotNull Activity activity);
}
