/*
 * Supplies the hybrid web container's business settings: URL allow checks, URL rewriting, user
 * agent, common headers, a whitelist and load-event forwarding. rewriteUrl rewrites only allowed
 * http or https URLs. It formats them through WebxUtils, then uses appendQueryParamsInternal to
 * add a lang parameter to the query part while keeping any hash route in place. createHeaders
 * reads city, product and Minsys from HydraStore only once that store is initialized.
 * notifyLoadUrl runs the base handling first, then passes the same URL and map to each listener
 * registered in FusionListenerManager.
 */
package com.didi.express.ps_foundation.fusionbridge.init;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.express.ps_foundation.fusionbridge.FusionListenerManager;
import com.didi.express.ps_foundation.fusionbridge.IFusionLoadEventListener;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.other.MultiLocaleStore;
import com.didi.express.ps_foundation.webview.store.WebConfigStore;
import com.didi.express.ps_foundation.webview.util.DidiHttpUtils;
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxUtils;
import com.didi.hydra.HydraStore;
import com.didi.onehybrid.FusionBusinessSetting;
import com.didi.sdk.util.SystemUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DidiBusinessSetting extends FusionBusinessSetting {


    /**
     * key-value分割符
     */
    public static final String keyValueSeparator = "=";

    /**
     * Context used for the URL allow check in rewriteUrl and for the version name in the user
     * agent.
     */
    public Application application;
    /**
     * Prefix of the user agent, for example "didi_freight_app/" followed by the app's version
     * name.
     */
    public static final String appName = "didi_freight_app";

    public DidiBusinessSetting(Application application) {
        this.application = application;
    }

    @Override
    public boolean isAllowedUrl(@NotNull Context context, @NotNull String url) {
        boolean allowedUrl = WebConfigStore.getInstance().isAllowedUrl(url, context);
        return allowedUrl;
    }

    @Override
    public boolean m() {
        return false;
    }

    // 重置url。
    @NotNull
    @Override
    public String rewriteUrl(@NotNull String url) {
        // Non-web schemes are returned unchanged.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // URLs the allow check rejects get no lang parameter and are returned as given.
            if (!isAllowedUrl(application,url)) {
                return url;
            }

            String formatted = WebxUtils.INSTANCE.formatPageScheme2(url);

            int endIndex = formatted.indexOf('?');
            int startIndex = formatted.indexOf('#');

            String result;
            if(endIndex != -1 && startIndex != -1 && startIndex < endIndex){  //   #/star?address=?1&Productid=12
                result = formatted.contains("#/") ? formatted.replace("#/", "$$") : formatted;
                result = appendQueryParamsInternal(result);//Add queryParams
                result = result.contains("$$") ? result.replace("$$", "#/") : result;
            }else if(startIndex != -1){// hash路由
                String hashString = formatted.substring(startIndex);
                result = formatted.substring(0, startIndex);
                result = appendQueryParamsInternal(result) + hashString;
            }else{  //  普通参数
                result = appendQueryParamsInternal(formatted);
            }
            return result;
        }
        return url;
    }

    @NotNull
    @Override
    public String createUserAgent() {
        return appName + "/" + SystemUtil.getVersionName(application);
    }


    // 公共参数：Cityid、Productid、Minsys
    @NotNull
    @Override
    public Map<String, String> createHeaders() {
        HashMap<String,String> publicParams = new HashMap<>();


        // Before HydraStore is initialized the map stays empty, so no common headers are sent.
        if (HydraStore.isInitialized()) {
            HydraStore hydraStore = HydraStore.getInstance();
            String minsys = hydraStore.getMinSys();

            int productId = hydraStore.getProductId();
            publicParams.put("Cityid", String.valueOf(hydraStore.getCityId()));
            publicParams.put("Productid", String.valueOf(productId));
            // Minsys is sent only when non-empty, while Cityid and Productid are always sent once
            // the store is ready.
            if(!TextUtils.isEmpty(minsys)){
                publicParams.put("Minsys", minsys);
            }
        }

        return publicParams;
    }

    @Override
    public List<String> createWhitelist() {
        List<String> filterContent = Collections.emptyList();

        String filterKeyword = "";

        try{
            String[] split = filterKeyword.split(",");
            // Arrays.asList returns a fixed-size list backed by the split array. The catch falls
            // back to an immutable empty list.
            filterContent = Arrays.asList(split);
        }catch (Exception e){
            e.printStackTrace();
            filterContent = Collections.emptyList();
        }
        return filterContent;
    }

    @Override
    public void notifyLoadUrl(@NonNull String s, @NonNull Map<String, String> map) {
        super.notifyLoadUrl(s, map);
        for(IFusionLoadEventListener listener : FusionListenerManager.INSTANCE.getLoadEventListener()){
            listener.onLoadEvent(s, map);
        }
    }

    @Override
    public void onInitialize(@NotNull Context context) {
        super.onInitialize(context);
    }

    /**
     * Adds lang only when the URL has no "lang=" substring anywhere, so any existing value is
     * kept. appendQueryParams is still called with an empty map in that case. On an exception the
     * error is logged and the input URL comes back unchanged.
     */
    public final String appendQueryParamsInternal(String url) {
        String decoratedUrl = url;
        try {
            HashMap<String, Object> map = new HashMap<>();
            boolean hasQueryParams = url.contains("lang=");
            if (!hasQueryParams) {//给用户输入的url拼接lang
                map.put("lang", MultiLocaleStore.getInstance().getDefaultLocale());
            }
            decoratedUrl = DidiHttpUtils.appendQueryParams(decoratedUrl,map);//添加query参数
            return decoratedUrl;
        } catch (Exception e) {
            PSLog.logError("appendQueryParamsInternal is exception" + e);
        }
        return decoratedUrl;
    }
}
