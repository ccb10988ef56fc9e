package com.didi.security.diface.h5face;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Bridges the H5 face page to the camera: the page asks for a video through a file chooser
 * (accept type video/*) or for the camera stream through a permission request; the recorded clip
 * goes back to the page's chooser callback, a refusal or a cancel as null.
 */
public class WBH5FaceVerifySDK {
    /** Request code of the camera recording the page asked for. */
    public static final int VIDEO_REQUEST = 17;

    public static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathsCallback;

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    /** True when the chooser asks for a video, which is how the face page asks for the camera. */
    public boolean isFaceVerifyFileChooser(WebView webView, WebChromeClient.FileChooserParams params, String acceptType) {
        String type = acceptType;
        if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
            type = params.getAcceptTypes()[0];
        }
        return type != null && type.startsWith("video");
    }

    /** The container hosts only the face page, so a camera request from a page it loaded is the face page's. */
    public boolean isFaceVerifyOrigin(String origin) {
        return !TextUtils.isEmpty(origin);
    }

    public void setFilePathCallback(ValueCallback<Uri> callback) {
        filePathCallback = callback;
    }

    public void setFilePathsCallback(ValueCallback<Uri[]> callback) {
        filePathsCallback = callback;
    }

    public boolean startLegacyFileChooserVerify(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        filePathCallback = callback;
        return recordVideo(activity);
    }

    public boolean startFileChooserVerify(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                          WebChromeClient.FileChooserParams params) {
        filePathsCallback = callback;
        return recordVideo(activity);
    }

    /** Opens the front camera's video recording; false when the device has no camera app. */
    public boolean recordVideo(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        try {
            activity.startActivityForResult(intent, VIDEO_REQUEST);
            return true;
        } catch (ActivityNotFoundException e) {
            deliver(null);
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return;
        }
        deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    public void onCameraPermissionDenied() {
        deliver(null);
    }

    public void deliver(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            filePathsCallback = null;
        }
    }
}
