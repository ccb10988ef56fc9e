package com.didi.sdk.audiorecorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.didi.sdk.audiorecorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "passenger";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.0";
  // Fields from product flavor: passenger
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.sdk.audiorecorder";
}
