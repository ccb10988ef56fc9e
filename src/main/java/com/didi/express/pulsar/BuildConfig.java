package com.didi.express.pulsar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.express.pulsar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pulsar64";
  public static final int VERSION_CODE = 1201050001;
  public static final String VERSION_NAME = "1.5.0";
  public static final String BUILD_INFO = "master:30e2a7f:1.4.4.20260903191858:1788434338538";
  public static final String DEFAULT_VARIANT = "def";
  public static final int BUILD_SEQUENCE = 0;
}
