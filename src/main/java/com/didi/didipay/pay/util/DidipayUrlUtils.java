/*
 * Builds and inspects URL query strings and picks out pages needing extra handling by substring
 * matching. appendParam and urlAddChannelId funnel into appendParams, which writes key=value pairs
 * without encoding and joins them to the URL with '?' or '&'. checkTargetInUrl and url2Map read
 * only the text between the first and second '?'. checkUrlNeedChannelId and forbidScreenshot both
 * fall back on isImportantUrl's list of fragment routes.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Util for url process
 */
public class DidipayUrlUtils {

    // Url中添加参数，注意特殊字符问题
    public static Map<String, String> addParam(Map<String, String> params, @NonNull String key, String value) {
        // A new map is made only for null input; otherwise the caller's own map is changed and
        // returned.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return params;
    }

    public static String appendParam(@NonNull String url, @NonNull String key, String value) {
        if (TextUtils.isEmpty(url)) return "";
        // An empty key yields the trimmed URL with nothing added.
        if (TextUtils.isEmpty(key)) {
            return url.trim();
        }
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return appendParams(url, params);
    }

    public static String appendParams(@NonNull String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (CollectionUtil.isEmpty(params)) {
            return url.trim();
        }
        StringBuffer sb = new StringBuffer("");
        // Pair order follows the map's iteration order, which a HashMap does not fix.
        for (String key : params.keySet()) {
            // A null or empty value is appended as an empty value.
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            sb.append(key).append("=").append(value).append("&");
        }
        // Drops the '&' left after the last pair; params is non-empty here, so sb holds at least
        // one pair.
        sb.deleteCharAt(sb.length() - 1);

        String resultUrl = url.trim();
        int urlLength = resultUrl.length();
        // query start

        int start = resultUrl.indexOf("?");
        if (resultUrl.endsWith("&")) {
            resultUrl = resultUrl.substring(0, urlLength -1);
        }
        // contain '?'
        if (start > -1) {
            // For example "h?" plus {b=2} gives "h?b=2", "h?a=1" gives "h?a=1&b=2", and "h" gives
            // "h?b=2".
            if (urlLength-1 == start) {
                resultUrl = resultUrl + sb.toString();
            } else {
                resultUrl = resultUrl + "&" + sb.toString();
            }
        } else {
            // not contain '?'
            resultUrl = resultUrl + "?" + sb.toString();
        }
        return resultUrl;
    }

    /**
     * 检测url中是否包含这个参数
     */
    public static boolean checkTargetInUrl(String target, String url) {
        try {
            if (TextUtils.isEmpty(target)
                    || TextUtils.isEmpty(url)) {
                return false;
            }
            // String.split drops trailing empty strings, so "k=" splits to one item and counts as
            // absent; for target "channelId", "x?channelId=7" is true and "x?channelId=" is false.
            // Any exception also yields false.
            String[] params = url.split("\\?");
            if (params.length >= 2) { // 包含参数
                String temp[] = params[1].split("&");
                for (String str : temp) {
                    String item[] = str.split("=");
                    if (item.length >= 2) {
                        String key = item[0];
                        String value = item[1];
                        if (TextUtils.equals(target, key) && !TextUtils.isEmpty(value)) {
                            return true;
                        }

                    }
                }
            }
        } catch (Exception ignored) {

        }
        return false;

    }

    /**
     * 检测url是否需要加channelId
     */
    public static boolean checkUrlNeedChannelId(String url) {
        // Only the checkout page with one of the important fragment routes qualifies; url must not
        // be null here.
        if (url.startsWith("https://checkout.example/checkstand/index.html")) {
            return isImportantUrl(url);
        }
        return false;
    }


    /**
     * 截屏
     */
    public static boolean forbidScreenshot(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The forgot-password page always counts; other pages count only through
            // isImportantUrl.
            if (url.contains("https://wallet.example/h5views/forget_password.html")) {
                return true;
            }
            return isImportantUrl(url);
        }

        return false;
    }

    private static boolean isImportantUrl(String url) {
        // Each route is tested both with and without a slash after '#', as in "#/password" and
        // "#password".
        boolean flag0 = url.contains("#/password")
                || url.contains("#/agreementPay")
                || url.contains("#/addBankCard")
                || url.contains("#/verifyPayPwd")
                || url.contains("#/cardManage")
                || url.contains("#/wallet/balance");

        boolean flag1 =  url.contains("#password")
                || url.contains("#agreementPay")
                || url.contains("#addBankCard")
                || url.contains("#verifyPayPwd")
                || url.contains("#cardManage")
                || url.contains("#wallet/balance");

        return flag0 || flag1;

    }

    public static String joinUrl(@NonNull String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        String url = baseUrl;
        // Exactly one '/' ends up between the parts: "a/"+"/b" and "a"+"b" both give "a/b".
        if (baseUrl.endsWith("/") && !path.startsWith("/")) {
            url = url + path;
        } else if (!baseUrl.endsWith("/") && path.startsWith("/")) {
            url = url + path;
        } else if (baseUrl.endsWith("/") && path.startsWith("/")) {
            url = url + path.substring(1);
        } else {
            url = url + "/" + path;
        }
        return url;
    }

    // url转为map
    public static HashMap<String, Object> url2Map(String url) {
        // A pair without '=' is a key with an empty value, and an empty pair is skipped. Values
        // stay raw, and for a duplicate key the last one wins. url must not be null.
        HashMap<String, Object> map = new HashMap<>();
        String params[] = url.split("\\?");
        if (params.length >= 2) { // 包含参数
            String temp[] = params[1].split("&");
            String key, value;
            for (String str : temp) {
                int indexOf = str.indexOf("=");
                // A pair starting with '=' still gets stored, under an empty key: "x?=2" gives
                // {""="2"}.
                if (indexOf < 0) {
                    if (!TextUtils.isEmpty(str)) {
                        map.put(str, "");
                    }
                    continue;
                }
                key = str.substring(0, indexOf);
                value = str.substring(indexOf + 1, str.length());
                map.put(key, value);
            }
        }
        return map;
    }

    public static String urlAddChannelId(String webUrl) {
        // The channel id comes from the pay params held by DidipayServiceManger; when they are
        // absent or give an empty id, webUrl is returned unchanged.
        DDPSDKPayParams sdkParams = DidipayServiceManger.getPayParams();
        String channelId = "";
        if (sdkParams != null) {
            channelId = OmegaUtils.getChannelId(sdkParams);
        }
        if (!TextUtils.isEmpty(channelId)) { // webUrl塞channelId字段
            webUrl = DidipayUrlUtils.appendParam(webUrl,
                    "channelId", channelId);
        }
        return webUrl;
    }
}
