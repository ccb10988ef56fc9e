/*
 * Reads the session parameters held by OneSdkManager first; a locale is used only when they are
 * absent or their language is empty.
 */
package com.didi.safety.onesdk.flavor;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.manager.OneSdkManager;

import java.util.Locale;

/** Language sent with requests: the caller's language if set, else the device's. */
public class OneSdkLocale {

    public static String getLanguage(Context context) {
        OneSdkParam param = OneSdkManager.getParam();
        if (param != null && !TextUtils.isEmpty(param.language)) {
            return param.language;
        }
        Locale locale = context != null
                ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        // Gives a tag such as "pt-BR", with a hyphen rather than an underscore.
        return locale.toLanguageTag();
    }
}
