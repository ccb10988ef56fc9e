/*
 * Holds shared constants: mode and level numbers, module names, tracking event names and field
 * keys, string flag values, source labels and a JavaScript metrics template. Each is a static
 * final primitive or String, so Java inlines it into every class that reads it, and changing a
 * value means recompiling those classes.
 */
package com.didi.onehybrid.business;

import org.jetbrains.annotations.NotNull;

public final class ConstantsKt {
    /**
     * Modes run 0, 1, 2 from none to full.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PARTIAL = 1;
    public static final int MODE_FULL = 2;
    /**
     * 离线包缓存
     */
    public static final long MAX_CACHE_SIZE = 157286400;
    /**
     * Directory name for the offline package cache that MAX_CACHE_SIZE limits.
     */
    @NotNull
    public static final String CACHE_DIR_NAME = "fusioncache";

    //性能监控采样率
    public static final float SAMPLE_RATE = 0.1f;
    //最小采样率
    public static final float MIN_RATE = 0.0f;

    /**
     * Levels are plain integers 1 to 5, so they can be compared by size.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;

    /**
     * 模块名称
     */
    @NotNull
    public static final String WHITE_CHECKER_NAME = "whiteChecker";
    /**
     * Module names sit beside WHITE_CHECKER_NAME as lookup keys.
     */
    @NotNull
    public static final String WEB_ASSEMBLER_NAME = "webAssembler";
    @NotNull
    public static final String WEB_DELEGATE_NAME = "webDelegate";
    @NotNull
    public static final String PERFORMANCE_TECH_KEY = "tech_fusion_web_performace";
    //埋点注入模板
    @NotNull
    public static final String METRICS_SCRIPT_TEMPLATE = "javascript:(function () { \n" +
            "                             window.FKMetrics={}; \n" +
            "                              window.FKMetrics.webviewLoadTime = %s;\n" +
            "                               window.FKMetrics.url='%s'; \n" +
            "                               window.FKMetrics.behavior_id='%s'; \n" +
            "                               window.FKMetrics.launch_state='%s'; \n" +
            "                               window.FKMetrics.net_state='%s'; \n" +
            "                               window.FKMetrics.brand='%s'; \n" +
            "                               window.FKMetrics.async_load='%s'; \n" +
            "                               window.FKMetrics.login_state='%s'; \n" +
            "                               window.FKMetrics.prior_start_web='%s'; \n" +
            "                              })();";

    @NotNull
    public static final String USER_AGENT = "FusionKit/2.0.0";
    public static final int SDK_VERSION_CODE = 11;
    /**
     * HTTP status codes held as strings, so they compare with text and not with ints.
     */
    @NotNull
    public static final String CODE_FORBIDDEN = "403";
    @NotNull
    public static final String CODE_BAD_REQUEST = "400";
    @NotNull
    public static final String CODE_UNAUTHORIZED = "401";
    @NotNull
    public static final String CODE_PAYMENT_REQUIRED = "402";

    /**
     * 敏感参数检测模块
     */
    @NotNull
    public static final String SENSITIVE_PARAM_EVENT = "fusion_url_sensitive_param";
    /**
     * Field keys for the sensitive-parameter event named just above.
     */
    @NotNull
    public static final String PARAM_KEY_FIELD = "param_key";
    @NotNull
    public static final String PARAM_VALUE_FIELD = "param_value";
    @NotNull
    public static final String SENSITIVE_PARAM_TECH_KEY = "tech_sensitive_param_monitor";
    @NotNull
    public static final String PATH_FIELD = "path";
    @NotNull
    public static final String PARAM_FIELD = "param";
    @NotNull
    public static final String FROM_FIELD = "from";
    /**
     * 敏感参数检测开关默认值
     */
    public static final int DEFAULT_FLAG = 1;

    /**
     * 离线包埋点参数
     */
    @NotNull
    public static final String OFFLINE_EVENT_NAME = "fusion_offline_event";
    @NotNull
    public static final String OFFLINE_EVENT_TYPE_KEY = "fusion_offline_event_type";
    public static final int OFFLINE_ERROR_CODE = 10023;
    /**
     * Boolean flags are carried as the strings "0" and "1".
     */
    @NotNull
    public static final String VALUE_FALSE = "0";
    @NotNull
    public static final String VALUE_TRUE = "1";
    /**
     * SOURCE_KEY takes one of SOURCE_NET, SOURCE_OFFLINE or SOURCE_CACHE.
     */
    @NotNull
    public static final String SOURCE_KEY = "fusion_source";
    @NotNull
    public static final String SOURCE_NET = "net";
    @NotNull
    public static final String SOURCE_OFFLINE = "offline";
    /**
     * The standard CORS response header name.
     */
    @NotNull
    public static final String HEADER_ALLOW_ORIGIN = "Access-Control-Allow-Origin";
    @NotNull
    public static final String SOURCE_CACHE = "cache";
    @NotNull
    public static final String DEBUG_MONITOR_ENABLE_KEY = "webview_debug_monitor_enable";
    public static final int CONFIG_VERSION = 202206;
}
