/*
 * Chrome client for the face page that intercepts file choosers and media permission requests
 * which WBH5FaceVerifySDK recognises as face verification. It defers them until the container
 * holds the camera permission. Each interception stores its callback or request in fields, hands
 * callbacks to the SDK, and calls container.checkCameraAndEnter. The container later calls
 * enterOldModeFaceVerify or enterTrtcFaceVerify, which read those stored fields. JavaScript
 * confirm dialogs are answered yes automatically.
 */
package com.didi.security.diface.h5face;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebChromeClient;
import com.didi.onehybrid.container.FusionWebView;

public class H5FaceWebChromeClient extends FusionWebChromeClient {
    public static final String TAG = "H5FaceWebChromeClient";

    /**
     * These fields are written by the interception callbacks and read by the enter methods; each
     * new interception overwrites the previous values.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathsCallback;
    public WebView fileChooserWebView;
    public WebChromeClient.FileChooserParams fileChooserParams;
    public H5FaceContainer container;
    public PermissionRequest pendingPermissionRequest;
    public String acceptType;


    /**
     * Leaves container null, so intercepted choosers and requests are stored but nothing moves on
     * to verification.
     */
    public H5FaceWebChromeClient(FusionWebView fusionWebView) {
        super(fusionWebView);
    }

    public H5FaceWebChromeClient(FusionWebView fusionWebView, H5FaceContainer c) {
        super(fusionWebView);
        container = c;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (WBH5FaceVerifySDK.getInstance().isFaceVerifyFileChooser(null,null,acceptType)) {
            filePathCallback = uploadMsg;
            this.acceptType = acceptType;

            WBH5FaceVerifySDK.getInstance().setFilePathCallback(uploadMsg);
            if(container != null) {
                container.checkCameraAndEnter(false, true);
            }
        }
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (WBH5FaceVerifySDK.getInstance().isFaceVerifyFileChooser(webView, fileChooserParams,null)) {
            fileChooserWebView = webView;
            filePathsCallback = filePathCallback;
            this.fileChooserParams = fileChooserParams;

            WBH5FaceVerifySDK.getInstance().setFilePathsCallback(filePathCallback);
            if(container != null) {
                // Passing (false, false) makes the later enterOldModeFaceVerify call use the
                // multi-Uri startFileChooserVerify with the fields stored above.
                container.checkCameraAndEnter(false, false);
            }
            // Returning true tells WebView this client answers filePathCallback, and it does so
            // only for face verification choosers.
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Returns true only when the chosen SDK start call reports success, otherwise false.
     */
    public boolean enterOldModeFaceVerify(boolean oldMode){
        if(oldMode){
            if (WBH5FaceVerifySDK.getInstance().startLegacyFileChooserVerify(filePathCallback,acceptType, container)) {
                return true;
            }
        }else{
            if (WBH5FaceVerifySDK.getInstance().startFileChooserVerify(fileChooserWebView, filePathsCallback, container, this.fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    public void enterTrtcFaceVerify(){

        // With a pending request from a face origin, all its requested resources are granted, and
        // other origins are left alone. With no pending request, the chooser's WebView steps back
        // in history when it can.
        if (pendingPermissionRequest != null && pendingPermissionRequest.getOrigin() != null) {
            if (WBH5FaceVerifySDK.getInstance().isFaceVerifyOrigin(pendingPermissionRequest.getOrigin().toString())) {
                pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
                pendingPermissionRequest.getOrigin();
            }
        } else if (pendingPermissionRequest == null) {
            if (fileChooserWebView != null && fileChooserWebView.canGoBack()) {
                fileChooserWebView.goBack();
            }
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

        // the request is granted once the camera permission check has passed
        if (request != null && request.getOrigin() != null && WBH5FaceVerifySDK.getInstance().isFaceVerifyOrigin(request.getOrigin().toString())) {
            pendingPermissionRequest = request;
            if(container != null) {
                container.checkCameraAndEnter(true,false);
            }
        } else {
            // Non-face origins get the default handling.
            super.onPermissionRequest(request);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirms without showing any dialog, so the page's confirm() yields true; returning true
        // tells WebView the dialog was handled.
        result.confirm();
        return true;
    }
}
