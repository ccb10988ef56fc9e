/*
 * Keeps static logging state: a debug flag that gates messages into print, and one process-wide
 * ILogDelegate that logError wraps strings into ApolloErrorLog for.
 */
package com.didichuxing.apollo.sdk.log;

/**
 * log工具
 */
public class LogUtils {

    public static final String TAG = "apollo";

    public static boolean debugEnabled;
    public static ILogDelegate delegate;

    /**
     * 设置委托
     */
    public static void setDelegate(ILogDelegate delegate) {
        LogUtils.delegate = delegate;
    }

    /**
     * debug方法
     */
    public static void debug(String msg) {
        if (debugEnabled) {
            print(TAG, msg);
        }
    }

    /**
     * 打印实现, 当前为空
     */
    public static void print(String tag, String msg) {
    }

    /**
     * 去除委托
     */
    public static void resetDelegate() {
        LogUtils.delegate = null;
    }

    /**
     * logError委托调用类
     *
     * @param errorLog 错误log内容
     */
    public static void logError(String errorLog) {
        // The delegate starts null and resetDelegate returns it to null; in both cases errors are
        // dropped silently.
        if (delegate != null) {
            delegate.logError(new ApolloErrorLog(errorLog));
        }
    }

}
