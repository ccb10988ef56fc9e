package com.didi.security.uuid;

/**
 * Tells the device-token manager whether token refreshes are switched on and allowed now.
 */
public interface ApolloCallBack {
    boolean isEnabled();

    boolean isAllowed();
}
