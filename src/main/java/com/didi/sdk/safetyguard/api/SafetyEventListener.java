package com.didi.sdk.safetyguard.api;

import android.content.Context;

/**
 * Actions of the safety guard that the host carries out (alarm, contacts, web pages).
 */
public interface SafetyEventListener {

    void onEmergencyClickEvent(String tripId);

    void onOpenEmergencyContactList(Context context);

    void onContactClickEvent();

    void onSafetySettingClickEvent();

    void onOpenWebView(String title, String webUrl, int version);
}
