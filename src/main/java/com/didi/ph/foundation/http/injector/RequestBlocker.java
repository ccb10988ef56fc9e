/*
 * Decides per api path whether a request is blocked during interception.
 */
package com.didi.ph.foundation.http.injector;

/**
 * 请求截获
 */
public interface RequestBlocker {
    boolean shouldBlock(String path);
}
