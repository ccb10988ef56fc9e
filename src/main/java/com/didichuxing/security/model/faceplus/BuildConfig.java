package com.didichuxing.security.model.faceplus;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.didichuxing.security.model.faceplus";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.0";

    public BuildConfig() {
    }
}
