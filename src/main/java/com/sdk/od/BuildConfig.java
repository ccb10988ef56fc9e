package com.sdk.od;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.sdk.od";

  public static final boolean DEBUG_FLAG = false;

  public static final String DB_NAME = "map_rec_sug_db";

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
