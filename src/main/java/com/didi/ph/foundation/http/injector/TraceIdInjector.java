/*
 * Provides the trace id used when a caller passes none.
 */
package com.didi.ph.foundation.http.injector;

/**
 * 用于区分请求的ID
 */
public interface TraceIdInjector {
    String getTraceId();
}
