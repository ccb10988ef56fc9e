/*
 * Opens pages and builds views for a URL only when ThanosBundleManager can map it to a non-empty
 * bundle URL. Routing first skips the launch if the destination already matches the source once
 * query strings are removed. It then starts the activity class chosen by the host's ThanosContext,
 * falling back to ThanosPageActivity, with the URL, its query parameters and a fallback script URL
 * in the intent extras. A URL with no bundle can still be routed when a non-empty "defaultJs" is
 * supplied. View creation has no such fallback and returns null instead.
 */
package com.didi.thanos.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.thanos.weex.manager.ThanosBundleManager;
import com.didi.thanos.weex.manager.ThanosManager;

import java.util.HashMap;
import java.util.Set;

/**
 * Entry points for opening Thanos pages and creating ThanosViews.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ThanosBridge {


    private ThanosBridge(){

    }
    /**
     * 校验该原始的Thanos URL是否能被正确提供服务（也可以看作用户
     * actvity所进入和创建的ThanosView 是否是有效的，是否可渲染）。
     * @return 是否能提供服务
     */
    public static boolean checkValid(String url){
        // A URL counts as valid only when the bundle manager returns a non-empty bundle URL for
        // it; a null or empty result means no renderable bundle.
        return !TextUtils.isEmpty(ThanosBundleManager.getBundleUrlByUrl(url));
    }


    /**
     * 比较两个URL去掉查询参数后是否相同
     * @param   sourceURL 原始URL
     * @param   destURL 可为空，为空时返回false
     * @return  相同返回true
     */
    private static boolean compareUrl(String sourceURL, String destURL) {
        // Only the text before the first '?' is compared, so "p/a?x=1" and "p/a?y=2" both reduce
        // to "p/a" and match. An empty or null destURL gives false, and any exception, such as a
        // null sourceURL, is swallowed and also gives false.
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(destURL)) {
                String dest;
                int tmp = sourceURL.indexOf('?');
                if (tmp != -1) {
                    dest = sourceURL.substring(0, tmp);
                } else {
                    dest = sourceURL;
                }
                String source;
                tmp = destURL.indexOf('?');
                if (tmp != -1) {
                    source = destURL.substring(0, tmp);
                } else {
                    source = destURL;
                }
                if (TextUtils.equals(source, dest)) {
                    result = true;
                }
            }
        } catch (Throwable t) {
        }
        return result;
    }

    // Callback type accepted by routeToThanosPageWithUrl; it is handed the original URL and
    // returns a boolean.
    public interface ISwitchCheck{
        boolean switchCheck(String originalUrl);
    }


    private static HashMap<String,String> getParams(String originalUrl){
        HashMap<String, String> bundleParams = new HashMap<>();
        try {
            Uri uri = Uri.parse(originalUrl);
            Set<String> queryParams = uri.getQueryParameterNames();
            for (String paramName : queryParams) {
                String value = uri.getQueryParameter(paramName);
                // 跳过空的参数名和参数值
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(paramName)) {
                    bundleParams.put(paramName, value);
                }
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
        return bundleParams;
    }

    /**
     * 路由到指定的滴滴Thanos页面
     * @param   context actvity
     * @param   originalURL 必须有值
     * @param   destURL 与originalURL去掉参数后相同时不跳转
     * @param   switchCheck 可为空
     * @return  是否成功路由（已在目标页面时返回false）
     */
    public static boolean routeToThanosPageWithUrl(Context context, String originalURL
            , String destURL, ISwitchCheck switchCheck){
        // Returns false when the caller is already on the target page, so nothing is launched.
        if (compareUrl(originalURL, destURL)) return false;
        // With no bundle, the page opens only if the URL's own "defaultJs" query parameter is
        // non-empty; that value becomes the fallback script. Otherwise the result is false.
        if (!checkValid(originalURL)) {
            Uri uri = Uri.parse(originalURL);
            try {
                String url = uri.getQueryParameter("defaultJs");
                if (!TextUtils.isEmpty(url)){
                    return startPageInnerFromLocalBundle(context, originalURL, url);
                }
            } catch (Exception e){

            }
            return false;
        } else {
            // A resolvable bundle needs no fallback, so an empty defaultJs is passed.
            return startPageInnerFromLocalBundle(context, originalURL, "");
        }
    }
    // With a null destURL, compareUrl always returns false, so the same-page check never blocks
    // this overload.
    public static boolean routeToThanosPageWithUrl(Context context, String originalURL, ISwitchCheck switchCheck) {
        return routeToThanosPageWithUrl(context, originalURL, null, switchCheck);
    }

    /**
     * 路由到指定的滴滴Thanos页面
     * @param   context actvity
     * @param   originalURL 必须有值
     * @param   defaultJs default js URL
     * @return  false 失败
     */
    public static boolean routeToThanosPageWithDefUrl(Context context
            , String originalURL, String defaultJs){
        // Both arguments are required. When the bundle resolves, defaultJs is ignored and an empty
        // string is sent instead.
        if (TextUtils.isEmpty(originalURL) || TextUtils.isEmpty(defaultJs)) {
            return false;
        }
        if (checkValid(originalURL)) {
            return startPageInnerFromLocalBundle(context, originalURL, "");
        } else {
            return startPageInnerFromLocalBundle(context, originalURL, defaultJs);
        }
    }

    private static boolean startPageInnerFromLocalBundle(Context context, String originalUrl
            , String defaultJs){
        try {
            HashMap<String, String> bundleParams = getParams(originalUrl);

            Class<? extends AbsThanosActivity> clz = ThanosPageActivity.class;
            ThanosContext thanosContext = ThanosManager.getInstance().getThanosContext();
            // Either a null context or a null activity class keeps the ThanosPageActivity default.
            if (thanosContext != null && thanosContext.getThanosActivityClass() != null) {
                clz = thanosContext.getThanosActivityClass();
            }
            Intent intent = new Intent(context, clz);

            Bundle bundle = new Bundle();
            // HashMap is Serializable, so the parameter map travels as one extra.
            // ThanosPageActivity reads back "key_bundle_url" and "defaultJs".
            bundle.putSerializable("key_bundle_params", bundleParams);
            bundle.putString("key_bundle_url", originalUrl);
            bundle.putString("defaultJs", defaultJs);
            intent.putExtras(bundle);

            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as an Application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String parseUrl(String url){
        return url;
    }
    public static ThanosView thanosViewWithOriginalURL(Context context, String originalURL){
        return thanosViewWithOriginalURL(context, originalURL, null);
    }

    // Returns null when the URL has no resolvable bundle. The params map is passed to ThanosView
    // unchanged.
    public static ThanosView thanosViewWithOriginalURL(Context context, String originalURL
            , HashMap<String, Object> params){
        if (checkValid(originalURL)) {
            return thanosViewWithOriginalURLInner(context, originalURL, params);
        } else {
            return null;
        }
    }

    private static ThanosView thanosViewWithOriginalURLInner(Context context, String originalURL
            , HashMap<String, Object> params){

        return new ThanosView(context, parseUrl(originalURL), params);
    }
}
