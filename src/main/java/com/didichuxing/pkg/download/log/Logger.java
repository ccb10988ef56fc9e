package com.didichuxing.pkg.download.log;

/**
 * 离线包日志输出接口, supplied through the provider.
 */
public interface Logger {

    void log(String msg, Throwable e);
}
