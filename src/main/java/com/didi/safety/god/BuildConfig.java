package com.didi.safety.god;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.safety.god";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.didi.safety.god";

  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "didi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.6.15.53";
  public static final String VERSION_NAME_ALIAS = "4.6.15.53";
}
