/*
 * Answers locale and region questions for web view code and converts between locale codes, Locale
 * objects and map languages. Most locale checks return fixed values, so callers always see a
 * domestic, simplified-Chinese, left-to-right setup, and getReplaceHkWebViewUrl never reaches
 * appendHkParam. The region checks sort integer country codes by numeric ranges, and
 * isOtherRegionCode is true only when none of the other three match. Conversion methods log
 * through the shared static logger under DEBUG_TAG when input is empty.
 */
package com.didi.express.ps_foundation.webview.util;

import android.text.TextUtils;

import com.didi.common.map.constant.DiDiMapLanguage;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Field;
import java.util.Locale;

public class MultiLocaleUtil {

    /**
     * Event tag that string2Locale and string2MapLanguage pass to logger.errorEvent.
     */
    public static final String DEBUG_TAG = "multilocale-debug";
    public static Logger logger = LoggerFactory.getLogger("MultiLocaleUtil");

    /**
     * Pages opened in the Hong Kong locale get the isHK flag; any other locale keeps the url.
     */
    public static String getReplaceHkWebViewUrl(String url) {
        return isHongKongLocale() ? appendHkParam(url) : url;
    }

    public static String appendHkParam(String curUrl) {
        String url = curUrl;
        // The empty string is returned unchanged. A null url passes this check and throws at
        // endsWith.
        if (!"".equals(url)) {
            // Examples: "a?" becomes "a?isHK=1", "a?x=1&" becomes "a?x=1&isHK=1", "a?x=1" becomes
            // "a?x=1&isHK=1", and "a" becomes "a?isHK=1".
            if (url.endsWith("?")) {
                url += "isHK=1";
            } else {
                if (url.contains("?")) {
                    if (url.endsWith("&")) {
                        url += "isHK=1";
                    } else {
                        url += "&isHK=1";
                    }
                } else {
                    url += "?isHK=1";
                }
            }
        }
        return url;
    }

    public static boolean isNotDomesticLocale() {
        return !isDomesticLocale();
    }

    public static boolean isMapLocaleSupported() {
        return true;
    }

    public static boolean isLegacyLocaleEnabled() {
        return false;
    }

    /**
     * Fixed at true, so isNotDomesticLocale is always false.
     */
    public static boolean isDomesticLocale() {
        return true;
    }

    public static boolean isSimplifiedChineseLocale() {
        return true;
    }

    public static boolean isHongKongLocale() {
        return false;
    }

    public static boolean isTraditionalLocale() {
        return false;
    }

    public static boolean isRtlLocale() {
        return false;
    }

    public static String normalizeLocaleCode(String localeCode) {
        return localeCode;
    }

    public static boolean isChineseLocaleCode(String localeCode) {
        // Case-insensitive, so "ZH-cn" matches. A null code matches none, because
        // equalsIgnoreCase(null) is false.
        return "zh-CN".equalsIgnoreCase(localeCode)
                || "zh-HK".equalsIgnoreCase(localeCode)
                || "zh-TW".equalsIgnoreCase(localeCode);
    }

    public static boolean isEnglishUs(String localeCode) {
        return "en-US".equalsIgnoreCase(localeCode);
    }

    public static boolean isDebugLocale() {
        return false;
    }

    public static boolean isCustomLocaleEnabled() {
        return false;
    }

    public static boolean isRegion357Code(int countryCode) {
        return countryCode == 357;
    }

    public static boolean isTaiwanCode(int countryCode) {
        // Takes the digits above the millions: 886000001 % 1000000 is 1, (886000001 - 1) / 1000000
        // is 886, so true. 886 itself gives 0 and is false.
        return (countryCode - countryCode % 1000000) / 1000000 == 886;
    }

    public static boolean isOtherRegionCode(int countryCode) {
        // True for codes such as 0, 357000 or 1001, which fall outside every listed range.
        return !isMainlandCode(countryCode) && !isRegion357Code(countryCode) && !isTaiwanCode(countryCode);
    }

    public static boolean isMainlandCode(int countryCode) {
        // Valid ranges are 1–356, 358–1000 and 10001–11000. 357 is left to isRegion357Code, and
        // 1001–10000 match nothing here.
        return (countryCode >= 1 && countryCode < 357)
                || (countryCode > 357 && countryCode <= 1000)
                || (countryCode >= 10001 && countryCode <= 11000);
    }

    public static boolean isOverseasMapEnabled() {
        return false;
    }

    public static Locale getChineseLocale() {
        return Locale.CHINA;
    }

    /**
     * A non-empty result from WsgSecInfo.localeTag wins. Otherwise Locale's cachedToStringResult is split
     * on '_', so "zh_CN" becomes "zh-CN", and fewer than two parts gives "".
     */
    public static String getLocaleTag(Locale locale) {
        if (locale == null) {
            return null;
        }

        // Stays "" if either reflection exception is caught, because nothing assigns it before the
        // throwing call.
        String localeTag = "";
        String[] localeStr = null;
        try {
            if (!TextUtils.isEmpty(WsgSecInfo.localeTag(PulsarContext.getContext()))) {
                localeTag = WsgSecInfo.localeTag(PulsarContext.getContext());
            } else {
                Field mFiled = Locale.class.getDeclaredField("cachedToStringResult");
                if (mFiled != null) {
                    mFiled.setAccessible(true);
                    // A null field value becomes the text "null", which has one part and gives "".
                    localeTag = String.valueOf(mFiled.get(locale));
                    localeStr = localeTag.split("_");
                    // Parts past the second are dropped: "zh_CN_#Hans" gives "zh-CN".
                    if (localeStr != null && localeStr.length >= 2) {
                        localeTag = localeStr[0] + "-" + localeStr[1];
                    } else {
                        localeTag = "";
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return localeTag;
    }

    public static String getLocaleCodeOrDefault(Locale locale) {
        String localeCode = "";
        if (locale == null) {
            return localeCode;
        }

        // The tag is computed but not used. Any non-null locale yields "zh-CN", and null yields
        // "".
        getLocaleTag(locale);
        localeCode = "zh-CN";

        return localeCode;
    }

    public static String getStoredLocaleCode() {
        // Reads the default locale held by the MultiLocaleStore singleton.
        return MultiLocaleStore.getInstance().getDefaultLocale();
    }

    public static Locale string2Locale(String locale) {
        if (TextUtils.isEmpty(locale)) {
            logger.errorEvent(DEBUG_TAG, "string2Locale localeCode is null ");
            return null;
        }

        // The String switch compares with equals, so only the exact "zh-CN" maps to Locale.CHINA.
        // "zh-cn" and every other code give Locale.US.
        switch (locale) {
            case "zh-CN":
                return Locale.CHINA;
            default:
                return Locale.US;
        }
    }

    public static DiDiMapLanguage string2MapLanguage(String locale) {
        if (TextUtils.isEmpty(locale)) {
            logger.errorEvent(DEBUG_TAG, "string2MapEnum locale is null ");
            return null;
        }

        // Any non-empty code, whatever its value, gives LAN_CHINESE_FON.
        return DiDiMapLanguage.LAN_CHINESE_FON;
    }
}
