/*
 * Base for the app's data supplier. Subclasses must supply the login state and phone number.
 * Device facts come from android.os.Build and the default Locale, and every other identifier
 * defaults to an empty string.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.BuildDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.DeviceDataGenerator;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.SystemDataGenerator;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.UserLocationDataGenerator;
import com.didi.sdk.push.OutPushDataGenerator;

import java.util.Locale;

/**
 * The data the message centre and push modules ask the app for. The app supplies the user; the
 * rest has device defaults.
 */
public abstract class AbsMessageCenterDataGenerator implements AppDataGenerator, BuildDataGenerator,
        CityDataGenerator, DeviceDataGenerator, MapDataGenerator, SystemDataGenerator, UserDataGenerator,
        UserLocationDataGenerator, OutPushDataGenerator {

    /**
     * Left to the app, since only it knows whether a user is signed in.
     */
    public abstract boolean isLogin();

    public abstract String getPhone();

    @Override
    public String getVersionCode() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getChannelID() {
        return "";
    }

    @Override
    public String getLang() {
        // A BCP 47 tag of the default locale, such as "zh-CN", read on every call, so a locale
        // change is picked up.
        return Locale.getDefault().toLanguageTag();
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOS() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getIMEI() {
        return "";
    }

    @Override
    public String getSUUID() {
        return "";
    }

    @Override
    public String getCPU() {
        // The device's preferred ABI, or an empty string if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @Override
    public String getUUID() {
        return "";
    }

    @Override
    public String getMapType(Context context) {
        return "";
    }

    @Override
    public String getNetWorkType() {
        return "";
    }
}
