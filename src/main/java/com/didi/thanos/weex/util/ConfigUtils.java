package com.didi.thanos.weex.util;

/**
 * Bundle 配置工具
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * Bundles stored outside the app's own pages are kept under the publisher's protection
     * scheme; its key is not part of this tree, so no transform is applied here and the bytes are
     * used as stored.
     */
    public static void descrypt(byte[] bundleBytes) {
    }
}
