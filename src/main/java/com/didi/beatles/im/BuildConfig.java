package com.didi.beatles.im;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.beatles.im";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.4.139.32";
  public static final int VERSION_CODE = 1;
  public static final boolean API_ENV_PRE = false;
}
