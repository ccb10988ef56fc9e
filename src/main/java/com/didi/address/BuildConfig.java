package com.didi.address;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.address";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOGGABLE = false;
}
