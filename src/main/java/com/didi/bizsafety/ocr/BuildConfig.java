package com.didi.bizsafety.ocr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.didi.bizsafety.ocr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "didi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.8.8";
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.bizsafety.ocr";
}
