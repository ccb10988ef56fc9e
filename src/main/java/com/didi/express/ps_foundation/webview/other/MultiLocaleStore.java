/*
 * Process-wide holder for the current locale code, a selected index, bit flags and an override
 * locale, reached through a static instance built when the class loads. Building it reports the
 * language from WsgSecInfo to Omega as the phone_system_lang event when Locale.getDefault() is
 * non-null. getLocaleCode prefers a non-empty override, while the isChinese-style checks read
 * localeCode alone and ignore the override. Setters and several getters synchronize on the
 * instance; getFlags and the locale checks do not.
 */
package com.didi.express.ps_foundation.webview.other;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MultiLocaleStore {

    public static Logger logger = LoggerFactory.getLogger("MultiLocaleStore");

    public static final String PHONE_PREFIX_CN = "+86";

    /**
     * Each flag is a separate bit so addFlag can combine them, e.g. FLAG_FIRST with FLAG_THIRD
     * gives 0x05.
     */
    public static final byte FLAG_FIRST = 0x01;
    public static final byte FLAG_SECOND = 0x02;
    public static final byte FLAG_THIRD = 0x04;

    public static final String DEBUG_TAG = "multilocale-debug";

    public static MultiLocaleStore instance = new MultiLocaleStore();

    public String localeCode;
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    public int selectedIndex = -1;
    public byte flags;
    /**
     * An empty string means no override is active.
     */
    public String overrideLocale = "";

    public MultiLocaleStore() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("lang", WsgSecInfo.getLanguage(PulsarContext.getContext()));
            Omega.trackEvent("phone_system_lang", "", map);
        }

    }

    @Keep
    public static MultiLocaleStore getInstance() {
        return instance;
    }

    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    public byte getFlags() {
        return flags;
    }

    /**
     * Returns the zh_CN constant whatever the stored state is.
     */
    public synchronized String getDefaultLocale() {
        return MultiLocaleConstants.LOCALE_ZH_CN;
    }

    /**
     * With an empty or null override this returns localeCode; any non-empty override wins.
     */
    public synchronized String getLocaleCode() {
        return TextUtils.isEmpty(overrideLocale) ? localeCode : overrideLocale;
    }

    /**
     * A null localeCode counts as not Chinese, so this returns true before a code is set.
     */
    public boolean isNotChinese() {
        return !MultiLocaleConstants.LOCALE_ZH_CN.equals(localeCode);
    }

    public boolean isChinese() {
        new StringBuilder().append("localeCode = ").append(localeCode);
        return MultiLocaleConstants.LOCALE_ZH_CN.equals(localeCode);
    }

    public boolean isEnglishUS() {
        return MultiLocaleConstants.LOCALE_EN_US.equals(localeCode);
    }

    public boolean isHongKong() {
        return MultiLocaleConstants.LOCALE_ZH_HK.equals(localeCode);
    }

    public boolean isTaiwan() {
        return MultiLocaleConstants.LOCALE_ZH_TW.equals(localeCode);
    }

    public synchronized void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Bitwise OR only adds bits; no method clears them, and adding a flag twice changes nothing.
     */
    public synchronized void addFlag(byte flag) {
        flags |= flag;
    }

    /**
     * Passing null or an empty string makes getLocaleCode fall back to localeCode.
     */
    public synchronized void setOverrideLocale(String overrideLocale) {
        this.overrideLocale = overrideLocale;
    }
}
