package com.didi.sdk.envsetbase;

/**
 * Which server environment the app talks to; the "app.env.debug" system property selects the test
 * environment.
 */
public final class EnvApi {

    private EnvApi() {
    }

    public static boolean isDebug() {
        return Boolean.getBoolean("app.env.debug");
    }
}
