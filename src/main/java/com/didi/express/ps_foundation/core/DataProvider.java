package com.didi.express.ps_foundation.core;

/**
 * What the host app tells the foundation about the current user, position and environment.
 */
public interface DataProvider {
    double getLat();

    double getLng();

    String getToken();

    String getUid();

    String phone();

    String getLoginSource();

    /** 0 release, 1 pre-release, 2 debug (see {@link com.didi.express.ps_foundation.core.env.Env}). */
    int getEnv();

    String getPlatform();

    boolean isDebug();
}
