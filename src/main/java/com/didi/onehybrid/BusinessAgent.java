/*
 * Per-business hook set for the hybrid web layer. Subclasses must supply a business name and a
 * URL-allow rule. Every other method returns a neutral default: the URL unchanged, no headers,
 * empty lists, default reminder data, caching on and debug off. The constructor keeps only the
 * application context. DummyBusinessAgent is a do-nothing implementation that allows no URL.
 */
package com.didi.onehybrid;

import android.content.Context;
import android.webkit.WebView;

import com.didi.onehybrid.business.core.WebDelegate;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.model.ThirdPageReminderData;
import com.didi.onehybrid.resource.FusionCacheConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class BusinessAgent {

    /**
     * 框架会对Context通过 {@link android.content.Context#getApplicationContext()}做隔离，避免Activity之类的泄露。
     *
     * @see android.content.Context#getApplicationContext()
     */
    public Context context;

    /**
     * 初始化Bussiness
     *
     * @param context the context
     */
    public BusinessAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 业务对URL做自定义处理
     *
     * @param url the url
     * @return the final url
     */
    public String transformUrl(String url) {
        return url;
    }

    public abstract String getBusinessName();

    public void onInit(Context context) {

    }

    /**
     * 获取此url是否允许加载，业务定制
     *
     * @param context the context
     * @param url     the url
     */
    public abstract boolean isAllowedUrl(Context context, String url);

    @Deprecated
    public boolean shouldOpenInApp(Context context, String url) {
        return false;
    }

    public boolean shouldInterceptPageUrl(WebView webView, String url, String domLoadType) {
        return false;
    }

    public boolean isDebug() {
        return false;
    }

    public void onPageEvent(String url,String type,String domLoading,FusionWebView webView){
    }

    public String getTag(){
        return "";
    }

    public FusionCacheConfig createCacheConfig(){
        return new FusionCacheConfig();
    }

    //批量添加header头部到接口中
    public Map<String,String> getHeaders(){
        // Returns null rather than an empty map when a business adds no headers.
        return null;
    }

    //H5跳转到第三方时，对跳转到第三方页面的监听
    public WebDelegate.ThirdHostInterceptListener getThirdHostInterceptListener(){
        return null ;
    }

    //网页跳转到第三方页面，域名免提示直接跳过
    public List<String> getWhitelist(){
        // Collections.emptyList() is immutable, so adding to this default throws
        // UnsupportedOperationException; getInterceptUrls returns a new mutable ArrayList instead.
        return Collections.emptyList();
    }

    //网页跳转到第三方域名如果需要提示的话，添加此数据到第三方域名的提示提示框
    public ThirdPageReminderData getThirdPageReminderData(Context context){
        return ThirdPageReminderData.createDefault();
    }

    //用于域名拦截逻辑
    public List<String> getInterceptUrls(){
        return new ArrayList<>();
    }

    //业务老名字，针对老业务，新的业务请不要使用此方法
    @Deprecated
    public String getLegacyName() {
        return "";
    }

    /**
     * Caching is on unless a subclass returns false.
     */
    public boolean shouldCache(){
        return true;
    }

    public boolean isVerbose(){
        return false;
    }

    /**
     * A placeholder agent with an empty name and no custom behaviour.
     */
    public static class DummyBusinessAgent extends BusinessAgent {

        public DummyBusinessAgent(Context context) {
            super(context);
        }

        @Override
        public boolean isAllowedUrl(Context context, String url) {
            // Rejects every URL, so this placeholder allows nothing to load.
            return false;
        }

        @Override
        public boolean shouldOpenInApp(Context context, String url) {
            return false;
        }

        @Override
        public void onInit(Context context) {
        }

        @Override
        public String getBusinessName() {
            return "";
        }
    }
}
