package com.didi.drn.business.delegate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.drn.business.delegate";
  public static final String BUILD_TYPE = "release";
}
