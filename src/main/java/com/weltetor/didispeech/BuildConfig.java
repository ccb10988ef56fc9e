package com.weltetor.didispeech;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weltetor.didispeech";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "assistantPassenger";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.20.13";
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final int BUILD_FLAG = 0;
  public static final String CHANNEL = "cn_s_01";
}
