package com.didichuxing.unifybridge.core;

/**
 * What the host app tells the bridge when it starts it: the app's id.
 */
public final class InitParam {
    public final String appId;

    public InitParam(String appId) {
        this.appId = appId;
    }
}
