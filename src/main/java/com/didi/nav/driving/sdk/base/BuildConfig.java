package com.didi.nav.driving.sdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.nav.driving.sdk.base";
  public static final String BUILD_TYPE = "release";
}
