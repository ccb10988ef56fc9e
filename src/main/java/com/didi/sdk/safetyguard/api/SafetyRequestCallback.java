package com.didi.sdk.safetyguard.api;

import android.graphics.drawable.Drawable;

/**
 * Host answers the safety guard asks for while building its requests and views.
 */
public interface SafetyRequestCallback {

    boolean needDisplayRedPoint();

    Drawable getRedPointDrawable();

    boolean getTelProtectionStatus(String countryCode, String phone);
}
