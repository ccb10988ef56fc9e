package com.didi.safety.onesdk.manager;

import java.util.Locale;

/** Turns a locale tag such as "zh-CN", "pt_BR" or "es" into a Locale. */
public class LocaleUtils {

    public static Locale toLocale(String tag) {
        return Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
