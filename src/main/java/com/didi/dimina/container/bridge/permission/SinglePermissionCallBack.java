package com.didi.dimina.container.bridge.permission;

/**
 * The answer to a request for one permission.
 */
public interface SinglePermissionCallBack {
    void onGranted(String permission);

    void onDenied(String permission);
}
