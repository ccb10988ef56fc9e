package com.didi.commoninterfacelib.permission;

/**
 * The answer to a permission request: whether all were granted, and the ones that were not.
 */
public interface PermissionCallback {
    void isAllGranted(boolean isAllGranted, String[] deniedPermissions);
}
