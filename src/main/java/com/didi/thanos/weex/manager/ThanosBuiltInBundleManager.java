package com.didi.thanos.weex.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.didi.thanos.weex.util.FileUtils;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.UriUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bundles shipped in the app's assets, under assets/thanos/&lt;module&gt;/ with the same info.conf
 * layout as downloaded modules. Pages of these modules load from "builtin://" urls, which
 * CacheManager reads from the assets.
 */
class ThanosBuiltInBundleManager {

    static final String ASSET_DIR = "thanos";

    private static final Map<String, String> sUrlToBuiltin = new ConcurrentHashMap<>();

    private ThanosBuiltInBundleManager() {
    }

    /**
     * The builtin:// url of the page, or "" when no shipped module has it.
     */
    static String getBuildinFromOriginUrl(String originUrl) {
        String url = sUrlToBuiltin.get(UriUtil.getKey(originUrl));
        return url == null ? "" : url;
    }

    /**
     * Reads every shipped module's info.conf. Modules already known from the download cache keep
     * their downloaded version.
     */
    static void parseBuiltinModuleFromAsset() {
        AssetManager assets = ThanosManager.getInstance().getContext().getAssets();
        String[] modules;
        try {
            modules = assets.list(ASSET_DIR);
        } catch (Exception e) {
            LogUtil.log("list built-in modules error", e);
            return;
        }
        if (modules == null) {
            return;
        }
        for (String module : modules) {
            String moduleDir = ASSET_DIR + "/" + module;
            try {
                String configStr = new String(FileUtils.readStreamAsBytes(assets.open(moduleDir + "/info.conf")));
                JSONObject config = new JSONObject(configStr);
                String moduleName = config.optString("moduleName");
                if (TextUtils.isEmpty(moduleName) || ThanosBundleManager.getBundleByCode(moduleName) != null) {
                    continue;
                }
                JSONArray urlList = config.optJSONArray("urlList");
                if (urlList == null) {
                    continue;
                }
                for (int i = 0; i < urlList.length(); i++) {
                    JSONObject urlObj = urlList.optJSONObject(i);
                    if (urlObj == null) {
                        continue;
                    }
                    String remotePath = urlObj.optString("remotePath");
                    String localPath = urlObj.optString("localPath");
                    if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(localPath)) {
                        continue;
                    }
                    sUrlToBuiltin.put(UriUtil.getKey(remotePath), "builtin://" + moduleDir + "/" + localPath);
                }
            } catch (Exception e) {
                LogUtil.log("parse built-in module error: " + moduleDir, e);
            }
        }
    }
}
