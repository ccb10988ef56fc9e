/*
 * Names locale tags in language-region form and groups two of them as special.
 */
package com.didi.express.ps_foundation.webview.other;

public class MultiLocaleConstants {

    public static final String LOCALE_ZH_CN = "zh-CN";
    public static final String LOCALE_EN_US = "en-US";

    public static final String LOCALE_PT_BR = "pt-BR";
    public static final String LOCALE_EN_BR = "en-BR";

    public static final String LOCALE_TS_NL = "ts-NL";
    public static final String LOCALE_ZH_HK = "zh-HK";
    public static final String LOCALE_ZH_TW = "zh-TW";
    public static final String LOCALE_JA_JP = "ja-JP";

    /**
     * Holds PT_BR and TS_NL; final fixes the array reference, not its elements.
     */
    public static final String [] SPECIAL_LOCALES = {LOCALE_PT_BR, LOCALE_TS_NL};

    public MultiLocaleConstants() {
    }
}
