package com.didi.navi.outer.navigation;

/**
 * Levels rise with severity, so logLevel >= LEVEL_INFO skips debug output.
 */
public interface NavigationLogger {
    /**
     * 调试信息
     */
    int LEVEL_DEBUG = 1;
    /**
     * 普通信息
     */
    int LEVEL_INFO = 2;
    /**
     * 错误信息
     */
    int LEVEL_ERROR = 3;

    /**
     * 返回导航日志信息
     * @param logLevel 日志级别
     * @param info 日志内容
     */
    void onLog(int logLevel, String info);
}
