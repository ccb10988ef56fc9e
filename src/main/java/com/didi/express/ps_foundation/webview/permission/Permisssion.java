package com.didi.express.ps_foundation.webview.permission;

/**
 * The permissions whose purpose the web container explains to the user.
 */
public enum Permisssion {
    LOCTION, CAMERA, EXTERNAL_STORAGE, RECORD_AUDIO, BLUETOOTH_CONNECT
}
