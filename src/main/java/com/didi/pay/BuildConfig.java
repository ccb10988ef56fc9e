package com.didi.pay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.pay";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.19.79.3";
  public static final String LIB_VERSION_NAME = "0.19.79.3";
}
