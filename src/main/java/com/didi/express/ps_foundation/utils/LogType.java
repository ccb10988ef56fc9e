/*
 * Log categories with a display label; the TCP label tags pushed-message receive logs.
 */
package com.didi.express.ps_foundation.utils;

public enum LogType {
    TCP("TCP");

    private final String desc;

    LogType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static LogType[] getAllTypes() {
        LogType[] types = {TCP};
        return types;
    }
}
