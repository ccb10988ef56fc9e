package com.didi.security.wireless.adapter;

/**
 * 项目构建配置
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.didi.security.wireless.adapter";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "chinaOnenet";
    public static final String FLAVOR_REGION = "china";
    public static final String FLAVOR_CARRIER = "onenet";
    public static final boolean ENABLE_LOGGING = false;
}
