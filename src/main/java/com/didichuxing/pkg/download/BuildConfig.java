package com.didichuxing.pkg.download;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.didichuxing.pkg.download";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.8.0";
}
