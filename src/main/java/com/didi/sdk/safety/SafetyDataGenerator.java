/*
 * Declares what the host app supplies to the safety screens: user, order, location, locale and map
 * values, a request callback, and a way to open web pages.
 */
package com.didi.sdk.safety;

import android.content.Context;

import com.didi.sdk.safetyguard.api.SafetyRequestCallback;

public interface SafetyDataGenerator {
    /**
     * Module tags passed as the last argument of openURL; SafetyJumper sends MODULE_THIRD_PART
     * with third-party alarm links.
     */
    String MODULE_SAFETY_DIALOG = "MODULE_SAFETY_DIALOG";
    String MODULE_SAFETY_CENTER = "module_safety_center";
    //第三方报警
    String MODULE_THIRD_PART = "module_third_part";

    //快车一键报警
    String MODULE_ONE_ALARM = "module_one_alarm";


    String getChannel();

    String getLang(Context context);

    int getCurrentBizId();

    double getLng(Context context);

    double getLat(Context context);

    String getUid();

    String getPhone();

    void openURL(Context context, String url, String title, String module);

    String getAppId();

    String getDaijiaPid();

    String getDaijiaToken();

    String getToken();

    String getMapVender();

    String getOrderId();

    int getCityID();

    String getAddress();

    int getRole();

    int getOrderStatus();

    /**
     *  获取CallBack
     * @return safetyRequestCallback
     */
    SafetyRequestCallback getSafetyRequestCallback();
}
