package com.didi.sdk.safetyguard.v4.dashBoard;

/**
 * Asked by a dashboard header to close the dashboard.
 */
public interface DialogDismissListener {
    void dismissDialog();
}
