package com.didi.security.wireless;

/**
 * Supplies host-app user info to the security SDK.
 */
public interface ISecurityDispatcher {
    String getUid();
}
