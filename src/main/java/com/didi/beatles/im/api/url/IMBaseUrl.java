package com.didi.beatles.im.api.url;

/**
 * Where the IM servers are; the app overrides the hosts.
 */
public abstract class IMBaseUrl {
    public abstract String getProfileHost();

    public abstract String getCommonHost(int type);
}
