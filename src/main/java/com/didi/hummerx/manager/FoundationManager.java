/*
 * Keeps process-wide registries, keyed by alliance id, of a primary and an alternate
 * KopHttpManager and of download directories, plus one shared HttpConfig. Each setter overwrites
 * any earlier entry for the same id, and each getter returns null for an id never set, or before
 * setHttpConfig runs.
 */
package com.didi.hummerx.manager;

import com.didi.hummerx.http.HttpConfig;
import com.didi.ph.foundation.http.manager.KopHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Foundation组件相关配置管理
 */
public class FoundationManager {

    // 网络请求相关
    public static Map<String, KopHttpManager> httpManagers = new HashMap<>();
    /**
     * A separate map from httpManagers, so an id may have one, both or neither.
     */
    public static Map<String, KopHttpManager> altHttpManagers = new HashMap<>();
    /**
     * Null until setHttpConfig is called.
     */
    public static HttpConfig httpConfig ;

    // 下载目录
    public static Map<String, String> downloadDirs = new HashMap<>();

    public static void setDownloadDir(String allianceId, String dir) {
        downloadDirs.put(allianceId, dir);
    }

    public static void setHttpManager(String allianceId, KopHttpManager httpManager) {
        httpManagers.put(allianceId, httpManager);
    }

    public static void setAltHttpManager(String allianceId, KopHttpManager httpManager) {
        altHttpManagers.put(allianceId, httpManager);
    }

    public static String getDownloadDir(String allianceId) {
        return downloadDirs.get(allianceId);
    }

    public static HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public static KopHttpManager getHttpManager(String allianceId) {
        return httpManagers.get(allianceId);
    }

    public static KopHttpManager getAltHttpManager(String allianceId) {
        return altHttpManagers.get(allianceId);
    }

    public static void setHttpConfig(HttpConfig httpConfig) {
        FoundationManager.httpConfig = httpConfig;
    }
}
