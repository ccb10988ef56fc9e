package com.didichuxing.apollo.sdk.log;

/**
 * log事件委托类
 */
public interface ILogDelegate {

    /**
     * 记录错误日志
     */
    void logError(ApolloErrorLog errorLog);

    /**
     * log采样埋点
     */
    void logEvent(ApolloLog log);

}
