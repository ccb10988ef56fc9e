/*
 * Declares two error-dialog factories, the second adding a cancel listener, and a Context-based
 * version query; implementations decide what the codes mean.
 */
package com.didi.common.map.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Availability checks of a vendor's map services.
 */
public interface IMapApiDelegate {
    Dialog createErrorDialog(Activity activity, int errorCode, int requestCode);

    Dialog createErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener onCancelListener);

    int getApiVersion(Context context);
}
