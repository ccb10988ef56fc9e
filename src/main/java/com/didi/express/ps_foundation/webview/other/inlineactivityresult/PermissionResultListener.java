/*
 * Callback that receives one permission result: the request code, the requested permissions and a
 * grant result for each.
 */
package com.didi.express.ps_foundation.webview.other.inlineactivityresult;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
