package com.didi.dimina.container;

/**
 * Steps of a mini program's bundle install, as reported to an install listener.
 */
public enum InstallStatus {
    START,
    LOCAL_COMPLETE,
    BUNDLE_CONFIG_VALID,
    SUB_PRE_COMPLETE,
    REMOTE_COMPLETE,
    LOAD_PACKAGE_FAIL
}
