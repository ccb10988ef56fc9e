package com.didi.tools.jvmti;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String APPLICATION_ID = "com.didi.tools.jvmti";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "0.0.1.4";
}
