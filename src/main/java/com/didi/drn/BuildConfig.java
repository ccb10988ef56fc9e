package com.didi.drn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.drn";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.7403.200.21.2";
}
