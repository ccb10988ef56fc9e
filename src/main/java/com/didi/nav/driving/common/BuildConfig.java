package com.didi.nav.driving.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.nav.driving.common";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOG_ENABLED = false;
}
