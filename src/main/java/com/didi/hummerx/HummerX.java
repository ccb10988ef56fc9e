/*
 * Sets up HTTP handling per namespace in FoundationManager, each manager built from a
 * KopHttpConfig and the application context. init and initWithDownloadDir use a fixed default
 * namespace, and the variants taking a directory also record a download directory for that
 * namespace.
 */
package com.didi.hummerx;

import android.content.Context;

import com.didi.hummerx.http.HttpConfig;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didi.ph.foundation.http.manager.KopHttpManager;

public class HummerX {

    /**
     * This HttpConfig is passed on without any namespace.
     */
    public static void initHttpConfig(HttpConfig config) {
        FoundationManager.setHttpConfig(config);
    }

    /**
     * 使用默认命名空间初始化
     */
    public static void init(Context context, KopHttpConfig config) {
        initWithNamespace(context, "_HUMMER_SDK_NAMESPACE_DEFAULT_", config);
    }

    public static void initWithDownloadDir(Context context, KopHttpConfig config, String downloadDir) {
        initWithNamespaceAndDir(context, "_HUMMER_SDK_NAMESPACE_DEFAULT_", config, downloadDir);
    }

    public static void initWithNamespace(Context context, String namespace, KopHttpConfig config) {
        // The application context is used so the manager does not keep a reference to whatever
        // shorter-lived context was passed in.
        FoundationManager.setHttpManager(namespace, new KopHttpManager(context.getApplicationContext(), config));
    }

    public static void initWithNamespaceAndDir(Context context, String namespace, KopHttpConfig config, String downloadDir) {
        FoundationManager.setHttpManager(namespace, new KopHttpManager(context.getApplicationContext(), config));
        FoundationManager.setDownloadDir(namespace, downloadDir);
    }

    public static void replaceHttpManager(Context context, String namespace, KopHttpConfig config) {
        FoundationManager.setAltHttpManager(namespace, new KopHttpManager(context.getApplicationContext(), config));
    }
}
