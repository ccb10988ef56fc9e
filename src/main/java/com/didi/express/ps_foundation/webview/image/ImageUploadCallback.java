package com.didi.express.ps_foundation.webview.image;

/**
 * Told the server's answer once the image picked on PicUploadActivity has been uploaded.
 */
public interface ImageUploadCallback {
    void onSuccess(String result);
}
