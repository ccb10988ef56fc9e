/*
 * Integer result codes for bundle installs and Apollo lookups. Zero means success and each failure
 * has its own negative value; BundleConfigHelper and LocalInstaller pass these to their callbacks.
 */
package com.didi.mait.sdk.installer;

public @interface InstallErrorCode {
    int SUCCESS = 0;
    int FAILED = -1;
    int ASSETS_BUNDLE_MISSING = -100;
    int NO_NEW_VERSION = -101;
    int INSTALL_FAILED = -102;// 安装失败
    int APOLLO_NOT_ALLOWED = -120;
    int REQUEST_FAILED = -121;
    int DOWNLOAD_FAILED = -122;
    int PARSE_FAILED = -123;
    int VERIFY_FAILED = -124;
    int APOLLO_CONFIG_NULL = -125;
    int APOLLO_CONFIG_INVALID = -126;
}
