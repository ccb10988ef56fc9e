package com.didi.sdk.map.language;

import java.util.Locale;

/**
 * The language the map pages show, as a tag such as "zh-CN" or "en-US", taken from the system
 * locale.
 */
public final class LocaleCodeHolder {

    private static final LocaleCodeHolder INSTANCE = new LocaleCodeHolder();

    private LocaleCodeHolder() {
    }

    public static LocaleCodeHolder getInstance() {
        return INSTANCE;
    }

    public String getCurrentLang() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
