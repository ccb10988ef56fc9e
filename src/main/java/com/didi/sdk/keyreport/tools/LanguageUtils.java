/*
 * Looks up a string resource in the language chosen through LocaleCodeHolder. It falls back to the
 * context's own resources when no language is set, when the code is not one of three supported
 * values, or when the lookup throws.
 */
package com.didi.sdk.keyreport.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.Locale;

public class LanguageUtils {
    public static String getLocalizedString(Context context, int stringResId) {
        String currLang = LocaleCodeHolder.getInstance().getCurrentLang();
        if (TextUtils.isEmpty(currLang)) {
            return context.getString(stringResId);
        }

        // Only zh-cn, zh-hk and en-us, compared without case, get a forced locale.
        if (!"zh-cn".equalsIgnoreCase(currLang)
                && !"zh-hk".equalsIgnoreCase(currLang)
                && !"en-us".equalsIgnoreCase(currLang)) {
            return context.getString(stringResId);
        } //接入的语言非中繁英，不用切换，用默认资源即可


        String localizedString = null;
        try {
            // Example: "zh-HK" maps to Locale("zh", "HK"), while "en-us" maps to plain
            // Locale("en"), so English resources are picked without a region.
            Locale locale = "zh-cn".equalsIgnoreCase(currLang)? new Locale("zh")
                    : "zh-hk".equalsIgnoreCase(currLang)? new Locale("zh", "HK")
                    : new Locale("en");
            // Only a copy of the configuration is changed, and createConfigurationContext returns
            // a new context, so the caller's context and the app locale stay as they were.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            Context localContext = context.createConfigurationContext(configuration);
            localizedString = localContext.getResources().getString(stringResId);
        } catch (Exception e) {
            e.printStackTrace();
            PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "getLocalizedString: lang: %s, err: %s", currLang, e);
            return context.getString(stringResId);
        }
        return localizedString;
    }
}
