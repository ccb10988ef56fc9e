/*
 * Pre-creates Weex instances for page URLs that ask for it, so a page can later pick up an
 * instance that is already initialised. preloadUrl reads the URL's preInit query value, builds a
 * framework header and init data from the query, and stores a new instance under the full URL.
 * offerPreInitInstance removes and returns it, so each pre-initialised instance is handed out at
 * most once. preloadUrl also starts a one-time background export of the JS bridge namespaces'
 * methods.
 */
package com.didi.thanos.weex.manager;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.didi.onehybrid.jsbridge.ExportNamespace;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.thanos.weex.util.UriUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WXPreLoadManager {

    private static final String KEY_PRE_INIT = "preInit";

    public static class Holder {
        private static final WXPreLoadManager INSTANCE = new WXPreLoadManager();

        private Holder() {
        }
    }

    /**
     * Keyed by the exact URL string passed to preloadUrl, so offerPreInitInstance needs the
     * identical string to find an instance.
     */
    private Map<String, WXSDKInstance> mInstanceMap;

    /**
     * Plain flag, set before the background task runs, so later calls skip starting the export
     * again.
     */
    private boolean mFusionLoaded = false;

    private WXPreLoadManager() {
        mInstanceMap = new ConcurrentHashMap<>();
    }

    /**
     * Turns the query into a JSON object string, skipping pairs whose key or value is empty. For
     * example, a→"1" and b→"" give {"a":"1"}.
     */
    private String getInitData(Uri pageUri) {
        JSONObject initData = new JSONObject();
        HashMap<String, String> queryMap = UriUtil.getQueryMap(pageUri);
        try {
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    initData.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ignore) {

        }
        return initData.toString();
    }

    public static WXPreLoadManager getInstance() {
        return WXPreLoadManager.Holder.INSTANCE;
    }

    private String getPreInitMode(Uri pageUri) {
        try {
            // Returns null when the parameter is absent, and TextUtils.equals in preloadUrl treats
            // null as matching neither mode.
            return pageUri.getQueryParameter(WXPreLoadManager.KEY_PRE_INIT);
        } catch (Exception ignore) {

        }
        return "";
    }

    private void loadFusionModule() {
        if (mFusionLoaded) {
            return;
        }

        mFusionLoaded = true;

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls exportMethods on every non-null registered namespace. An exception
                    // stops the loop and is swallowed.
                    for (ExportNamespace exportNamespace : WebViewJavascriptBridge.EXPORT_NAMESPACES.values()) {
                        if (exportNamespace != null) {
                            exportNamespace.exportMethods();
                        }
                    }
                } catch (Exception ignore) {
                    // ignore
                }
            }
        });
    }

    public WXSDKInstance offerPreInitInstance(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            // Removing the instance means a second call with the same URL returns null until
            // preloadUrl runs again.
            return mInstanceMap.remove(pageUrl);
        }
        return null;
    }

    public void preloadUrl(String url) {
        loadFusionModule();

        WXSDKInstance instance = mInstanceMap.get(url);
        // An instance already waiting for this URL is kept, so a repeat preload creates nothing.
        if (instance != null) {
            return;
        }

        Uri uri = Uri.parse(url);
        String preInitMode = getPreInitMode(uri);
        String jsHeader = null;
        // Only the exact values "vue" or "rax" pick a header. For example, ?preInit=vue yields the
        // Vue framework comment, while any other value creates no instance.
        if (TextUtils.equals("vue", preInitMode)) {
            jsHeader = "// { \"framework\": \"Vue\" }\n";
        } else if (TextUtils.equals("rax", preInitMode)) {
            jsHeader = "// { \"framework\": \"Rax\" }\n";
        }

        if (TextUtils.isEmpty(jsHeader)) {
            return;
        }

        instance = new WXSDKInstance();
        // Stored before preInit is called, so a repeat call for the same URL takes the early
        // return.
        mInstanceMap.put(url, instance);

        Map<String, Object> options = new HashMap<>();
        options.put("pageUrl", url);

        // An empty bundle URL is passed, and the page URL reaches the instance only through the
        // "pageUrl" option.
        String bundleUrl = "";
        instance.preInit(
                bundleUrl,
                jsHeader,
                options,
                getInitData(uri),
                WXRenderStrategy.APPEND_ASYNC);
    }
}
