package com.didichuxing.mlcp.drtc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didichuxing.mlcp.drtc";
  @Deprecated
  public static final String APPLICATION_ID = "com.didichuxing.mlcp.drtc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainland";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.0.3.7.7.5";
  public static final String AYRA_SVR_BACK_HOST = "standby-server.example";
  public static final String DRTC_SVR_BR_HOST = "regional-server.example";
  public static final String SERVER_ADDRESS = "203.0.113.10:8188";
  public static final String DRTC_API_HOST = "main-gateway.example";
  public static final String AYRA_SVR_HOST = "primary-server.example";
  public static final String RELAY_HOST = "media-forwarder.example";
  public static final String RELAY_IP = "203.0.113.20";
  public static final String AYRA_SVR_BACK_HOST_MAINLAND = "standby-server.example";
  public static final String DRTC_API_GLOBAL_HOST = "intl-gateway.example";
  public static final String RELAY_HOST_MAINLAND = "media-forwarder.example";
}
