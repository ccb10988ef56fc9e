package com.didi.cardscan.permission;

/**
 * Receives the answer to a permission request made through CardScanPermissionHelper.
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
