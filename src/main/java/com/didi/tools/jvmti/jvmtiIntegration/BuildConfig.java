package com.didi.tools.jvmti.jvmtiIntegration;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String APPLICATION_ID = "com.didi.tools.jvmti.jvmtiIntegration";

  public static final String BUILD_TYPE = "release";
}
