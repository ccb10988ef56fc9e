package com.didi.express.ps_foundation.core.permission;

/**
 * The permissions whose purpose the app explains before asking.
 */
public enum PSPermission {
    LOCATION, CAMERA, EXTERNAL_STORAGE
}
