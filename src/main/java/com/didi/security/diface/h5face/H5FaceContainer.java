/*
 * Hosts an H5 face verification page in a FusionWebView and connects the page's camera needs to
 * Android runtime permissions. onCreate reads the page URL from the intent, loads it, and installs
 * an H5FaceWebChromeClient that calls back into checkCameraAndEnter. That method either enters
 * verification at once when the camera is granted, or requests the permission under one of two
 * request codes. onRequestPermissionsResult then sends control back to the chrome client: the TRTC
 * path grants the page's media request, and the old path starts file-chooser verification. Leaving
 * by the back button or by back press reports ERROR_700214 through OneSdkManager, and an
 * H5FaceDoneEvent from the bus closes the activity.
 */
package com.didi.security.diface.h5face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.event.H5FaceDoneEvent;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.squareup.otto.Subscribe;

public class H5FaceContainer extends BaseHybridableActivity {
    public static final String TAG = "H5FaceContainer";
    /**
     * Intent extra holding the page URL as a string; onCreate finishes with RESULT_CANCELED when
     * it is absent or empty.
     */
    public static final String EXTRA_H5FACE_URL = "h5face_url";
    public String url;
    public FragmentActivity activity;
    public FusionWebView webView;
    public WebSettings webSettings;
    public H5FaceWebChromeClient chromeClient;
    public ImageView backButton;

    /**
     * These codes serve both requestPermissions and onActivityResult; 11 routes to the
     * file-chooser path and 12 to the TRTC path.
     */
    public static final int REQUEST_CAMERA_OLD = 11;
    public static final int REQUEST_CAMERA_TRTC = 12;
    /**
     * Last oldMode passed to checkCameraAndEnter, kept because the permission result callback
     * carries only the request code and must reuse it.
     */
    public boolean oldMode;

    /**
     * Setting RESULT_CANCELED before finish makes the caller see a cancel; onCreate uses this on
     * both URL failure exits.
     */
    public void finishWithResultCodeCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public FusionWebView getWebView() {
        // Returns null until onCreate has found the view, and stays null when onCreate exited
        // early for a missing URL.
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code VIDEO_REQUEST goes to WBH5FaceVerifySDK unchanged. The two camera codes re-run the
        // permission check with the stored oldMode.
        if(requestCode == WBH5FaceVerifySDK.VIDEO_REQUEST){
            WBH5FaceVerifySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == H5FaceContainer.REQUEST_CAMERA_TRTC){
            this.checkCameraAndEnter(true, this.oldMode);
        }else if(requestCode == H5FaceContainer.REQUEST_CAMERA_OLD){
            this.checkCameraAndEnter(false, this.oldMode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the same ERROR_700214 cancel as the back button, so this exit also produces an
        // SDK callback.
        OneSdkManager.finishAndCallback(new OneSdkError(OneSdkError.ERROR_700214.code, "用户主动取消"), null);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Two early exits: an empty extra cancels silently, while a missing extra shows a toast
        // first. Both return before setContentView, so webView stays null and the bus is never
        // registered.
        if (intent.hasExtra(EXTRA_H5FACE_URL)) {
            url = intent.getStringExtra(EXTRA_H5FACE_URL);
            if (TextUtils.isEmpty(url)) {
                finishWithResultCodeCanceled();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "WebActivity can not get WebViewModel from extra data, exit.", Toast.LENGTH_SHORT).show();
            finishWithResultCodeCanceled();
            return;
        }

        setContentView(R.layout.onesdk_h5face_container_layout);
        backButton = findViewById(R.id.h5_container_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneSdkManager.finishAndCallback(new OneSdkError(OneSdkError.ERROR_700214.code, "用户主动取消"), null);
                H5FaceContainer.this.finish();
            }
        });

        webView = findViewById(R.id.fusion_webview);
        webSettings = webView.getSettings();

        webSettings.getUserAgentString();
        // Adds the two tokens to the WebView user agent, so requests from the loaded page carry
        // them.
        webView.appendUserAgent(";" + "kyc/h5face" + ";" + "kyc/2.0");

        // The client gets this activity so its file-chooser and permission callbacks can call
        // checkCameraAndEnter.
        chromeClient = new H5FaceWebChromeClient(webView, this);
        webView.setWebChromeClient(chromeClient);

        webView.loadUrl(url);

        // Reached only after a successful load, so only then can onH5FaceDoneEvent be delivered.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers activities that finished in onCreate before the view was found.
        if (webView != null) {
            webView.destroy();
        }
        BusUtils.unregister(this);
    }

    @Subscribe
    public void onH5FaceDoneEvent(H5FaceDoneEvent event) {
        // Closes without setting a result code, unlike the cancel paths.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission (CAMERA) is ever requested, so only the first entry is checked; an
        // empty array, as from an interrupted request, counts as denied.
        if (requestCode == REQUEST_CAMERA_TRTC) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                this.chromeClient.enterTrtcFaceVerify();
            }else{
                WBH5FaceVerifySDK.getInstance().onCameraPermissionDenied();
            }
        } else if (requestCode == REQUEST_CAMERA_OLD) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Uses the stored field, because the request was made in an earlier
                // checkCameraAndEnter call.
                this.chromeClient.enterOldModeFaceVerify(this.oldMode);
            }else{
                WBH5FaceVerifySDK.getInstance().onCameraPermissionDenied();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != webView) {
            webView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != webView) {
            webView.onStop();
        }
    }

    public final int checkPermission(String permissionStr) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(this, permissionStr);
    }

    public final void noop(int requestCode) {

    }

    /**
     * useTrtc picks both the request code and the entry point, and oldMode matters only when
     * useTrtc is false. Example: onShowFileChooser calls (false, false); with the camera granted
     * this runs enterOldModeFaceVerify(false), otherwise it requests with code 11 and continues in
     * onRequestPermissionsResult.
     */
    public void checkCameraAndEnter(boolean useTrtc,boolean oldMode) {
        //校验相机权限
        this.oldMode = oldMode;
        if (checkPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Whether or not a rationale is due, the same request is made, with no explanation
            // shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                if (useTrtc) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_TRTC);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OLD);
                }
            } else {
                if (useTrtc) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_TRTC);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OLD);
                }
            }
        } else {// 已经有相机权限了
            if (useTrtc) {
                this.chromeClient.enterTrtcFaceVerify();
            } else {
                this.chromeClient.enterOldModeFaceVerify(oldMode);
            }
        }
    }
}
