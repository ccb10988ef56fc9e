/*
 * Captures app, device and SDK identifiers as public fields, all read once in the constructor from
 * OneSdkManager, WsgSecInfo and OneSdkLocale. q holds the session token as encoded at construction
 * time, so a new instance is needed to pick up later changes.
 */
package com.didi.safety.onesdk.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.flavor.OneSdkLocale;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.security.safecollector.WsgSecInfo;

@Keep
public class SystemParam {
    public SystemParam() {
        Context context = OneSdkManager.getContext();
        sdkVersion = OneSdkManager.getSdkVersion();
        // When OneSdkManager has no context, the context-free WsgSecInfo overloads are used
        // instead; language is still looked up with the possibly null context.
        appVersion = context != null ? WsgSecInfo.getAppVersion(context) : WsgSecInfo.getAppVersion();
        sysVersion = context != null ? WsgSecInfo.getOsVersion(context) : WsgSecInfo.getOsVersion();
        packageName = context != null ? WsgSecInfo.getPackageName(context) : WsgSecInfo.getPackageName();
        model = context != null ? WsgSecInfo.getModel(context) : WsgSecInfo.getModel();
        brand = context != null ? WsgSecInfo.getBrand(context) : WsgSecInfo.getBrand();
        pid = android.os.Process.myPid();
        language = OneSdkLocale.getLanguage(context);
        q = OneSdkManager.encodeSessionToken();
    }
    public String system = "Android";
    public String sdkVersion;
    public String appVersion;
    public String sysVersion;
    public String packageName;
    public String model;
    public String brand;
    public int channel = 1;
    public int pid;
    public String accessType = "SDK";
    public String language;
    public String q;
}
