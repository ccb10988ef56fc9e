/*
 * Decides whether a WebView may load a URL by matching its host against a domain whitelist, so
 * callers can show a native error page when it may not. The whitelist is resolved lazily in
 * `resolveWhiteList`, in this order: the in-memory field, then the Apollo toggle's experiment
 * params, then a comma-joined string in the store cache, then the built-in defaults.
 * `updateWhiteList` keeps the field and the cache in step by writing the list back on a background
 * thread. `isAllowedUrl` only enforces the list while the Apollo toggle allows it; otherwise every
 * URL passes.
 */
package com.didi.express.ps_foundation.webview.store;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.cache.Cache;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 决策引擎
 * 是否允许加载某个Web页面, 返回false的话加载原生的错误页面
 */

public class WebConfigStore extends BaseStore {

    /**
     * Shared, mutable state set by `updateWhiteList` or a cache load; while null, each resolve
     * retries Apollo and the cache.
     */
    public List<String> whiteList = null;

    static final String fetchKey = "whitelist";

    public static final String WHITE_LIST_CACHE_KEY = "web_view_hos_white_list";

    public static final String TAG = "WebConfigStore";

    /**
     * `createDefaultWhiteList` assigns this same field and returns it, so the field and the
     * returned list are one object.
     */
    public static List<String> DEFAULT_WHITE_LIST = createDefaultWhiteList();

    /**
     * 创建默认域名白名单
     */
    public static List<String> createDefaultWhiteList() {
        DEFAULT_WHITE_LIST = new ArrayList<>();
        DEFAULT_WHITE_LIST.add("didiopenapi.com");
        DEFAULT_WHITE_LIST.add("didichuxing.com");
        DEFAULT_WHITE_LIST.add("didiqiche.com");
        DEFAULT_WHITE_LIST.add("didishangye.com");
        DEFAULT_WHITE_LIST.add("didistatic.com");
        DEFAULT_WHITE_LIST.add("walletranship.com");
        DEFAULT_WHITE_LIST.add("didialift.com");
        DEFAULT_WHITE_LIST.add("zhidabanche.com");
        DEFAULT_WHITE_LIST.add("garmetro.com");
        DEFAULT_WHITE_LIST.add("diditaxi.com.cn");
        DEFAULT_WHITE_LIST.add("kuaidadi.com");
        DEFAULT_WHITE_LIST.add("udache.com");
        DEFAULT_WHITE_LIST.add("dc.tt");
        DEFAULT_WHITE_LIST.add("ofo-didi.ofo.so");
        DEFAULT_WHITE_LIST.add("cmbchina.com");
        DEFAULT_WHITE_LIST.add("didimobility.com");
        return DEFAULT_WHITE_LIST;
    }

    public WebConfigStore() {
        super("framework-WebConfigStore");
    }

    public static WebConfigStore getInstance() {
        return SingletonHolder.getInstance(WebConfigStore.class);
    }

    /**
     * Reads experiment.params[key] and splits it on semicolons, so "a.com;b.com" gives [a.com,
     * b.com]. A missing experiment, params or key makes `getJSONObject`/`getString` throw, which
     * is caught and yields null.
     */
    public final List<String> parseExperimentHosts(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null) {
                JSONObject experiment = jsonObject.getJSONObject("experiment");
                JSONObject params = experiment != null ? experiment.getJSONObject("params") : null;
                String value = params != null ? params.getString(key) : null;
                if (!TextUtil.isEmpty(value)) {
                    String[] arr = value.split(";");
                    if (arr != null && arr.length > 0) {
                        List<String> hosts = new ArrayList<>();
                        for (String host : arr) {
                            hosts.add(host);
                        }
                        return hosts;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadFromApollo(Context context, String key) {
        // Does nothing when the toggle has no JSON, leaving `whiteList` unchanged.
        JSONObject result = Apollo.getToggleJson("webview_host_whitelist_v5");
        if (result != null) {
            updateWhiteList(result, context, key);
        }
    }

    /**
     * 从缓存中读取 whitelist
     */
    public List<String> loadFromCache(Context context) {
        // The cached bytes hold the comma-separated form written by `joinHosts`, so this split
        // reverses it.
        Cache.Entry entry = load(context, WHITE_LIST_CACHE_KEY);
        List<String> hosts = null;
        if (entry != null && entry.data != null && entry.data.length > 0) {
            String str = new String(entry.data);
            if (!TextUtil.isEmpty(str)) {
                String[] arr = str.split(",");
                if (arr != null && arr.length > 0) {
                    hosts = new ArrayList<>();
                    for (String host : arr) {
                        hosts.add(host);
                    }
                }
            }
        }
        return hosts;
    }

    /**
     * 拼接所有的主机地址
     */
    public final String joinHosts(List<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // Appends a comma after every entry but the last, so [a, b, c] gives "a,b,c"; a null
            // or empty list gives null.
            for (int i = 0; i < hosts.size() - 1; i++) {
                sb.append(hosts.get(i) + ",");
            }
            sb.append(hosts.get(hosts.size() - 1));
            return sb.toString();
        }
        return null;
    }

    public List<String> getHostWhiteList(Context context) {
        return resolveWhiteList(context, fetchKey);
    }


    /**
     * 获取webview域名白名单
     *
     * @param context
     */
    public List<String> resolveWhiteList(Context context, String key) {
        if (whiteList == null) {
            loadFromApollo(context, key);
        }
        // 从缓存池中加载
        if (whiteList == null) {
            whiteList = loadFromCache(context);
            if (whiteList == null) {
                // The defaults are returned without being stored in `whiteList`, so later calls
                // try Apollo and the cache again.
                return DEFAULT_WHITE_LIST;
            }
        }
        return whiteList;
    }

    /**
     * 更新域名白名单
     *
     * @param jsonObject
     * @param context
     */
    public final void updateWhiteList(JSONObject jsonObject, final Context context, String key) {
        List<String> hosts = parseExperimentHosts(jsonObject, key);
        // A failed parse keeps any earlier list rather than clearing it.
        if (hosts != null) {
            this.whiteList = hosts;
        }

        // Runs even when the parse failed but an older list exists, which rewrites the cache with
        // that list.
        if (this.whiteList != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads `whiteList` when the thread runs, not when it was started, so a later
                    // update can be the one saved.
                    WebConfigStore.this.putAndSave(context, WHITE_LIST_CACHE_KEY, joinHosts(whiteList));
                }
            }).start();
        }
    }

    /**
     * 判断是否是允许的域名
     */
    public boolean isAllowedUrl(final String url, final Context context) {
        return isAllowedUrl(url, context, fetchKey);
    }

    /**
     * 判断是否是允许的域名
     */
    public boolean isAllowedUrl(final String url, final Context context, String fetchKey) {
        // 降级开关
        if (Apollo.getToggle("webview_host_whitelist_v5") != null && Apollo.getToggle("webview_host_whitelist_v5").allow()) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            String tempUrl = url;
            // Drops the query string before parsing, so a '?' inside a parameter cannot affect
            // host extraction.
            int index = url.indexOf("?");
            if (index > -1) {
                tempUrl = url.substring(0, index);
            }

            if (!tempUrl.startsWith("http")) {
                // Scheme-less input such as "host.com/path" would otherwise parse with no host and
                // be rejected.
                tempUrl = "https://" + tempUrl;
            }

            String host;
            try {
                Uri uri = Uri.parse(tempUrl);
                host = uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!TextUtil.isEmpty(host)) {
                // A leading dot, with a dot before each entry, limits matches to whole labels:
                // ".m.host.com" ends with ".host.com", but ".evilhost.com" does not.
                host = "." + host.toLowerCase();
                List<String> hosts = resolveWhiteList(context, fetchKey);
                for (String your : hosts) {
                    if (host.endsWith("." + your.toLowerCase())) {
                        return true;
                    }
                }
                return false;
            }
            // A URL with no host is rejected.
            return false;
        }
        return true;
    }
}
