/*
 * Opens a full-screen QR scanner once the camera permission is granted, and reports either the
 * decoded text or a cancellation to one static listener. The two static entry points, scan and
 * requestCameraAndScan, get the permission through different helpers. Both store the listener in
 * resultListener before they start the activity, and on denial they call onCancel without
 * launching it. onCreate inflates the layout, may show a permission explanation dialog, and builds
 * a CaptureManager that decodes a single result, which handleResult forwards before finishing.
 * Lifecycle and permission callbacks are passed on to that CaptureManager, and onDestroy clears
 * the shared listener.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog;
import com.didi.dimina.container.bridge.permission.PermissionDescInfo;
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack;
import com.didi.dimina.container.secondparty.R;
import com.didi.dimina.container.secondparty.permission.AndPermission;
import com.didi.dimina.container.secondparty.permission.RequestExecutor;
import com.didi.dimina.container.util.PermissionUtil;
import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.core.CaptureManager;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends AppCompatActivity {

    public static final String TAG = "ScanActivity";

    /**
     * Intent extras key for the permission explanation text; if it is missing or empty, onCreate
     * shows no dialog.
     */
    public static final String CAMERA_PERMISSION_DESC_KEY = "key_camera_permission_desc";

    /**
     * Static so the listener can cross the Intent boundary into the new activity; only one scan
     * can be pending, because each launch overwrites it and onDestroy sets it to null.
     */
    public static ScanResultListener resultListener;

    public interface ScanResultListener {
        void onSuccess(String result);
        void onCancel();
    }

    /**
     * A grant starts the activity, while both the denial and the rationale callbacks report
     * onCancel; the rationale handler never calls the executor, so the request stops there.
     */
    public static void scan(final Activity activity, final ScanResultListener listener) {
        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> startScanActivity(listener, activity, permissions))
                .onDenied(permissions -> handleDenied(listener, permissions))
                .onRationale((context, permissions, executor) -> handleRequestFailed(listener, context, permissions, executor))
                .start();
    }


    /**
     * The permission request uses the dialog text from permissionDescFor(dimina); the
     * permissionDesc argument is only handed to the activity through extras for its own dialog.
     */
    public static void requestCameraAndScan(final Activity activity, DMMina dimina, String permissionDesc, final ScanResultListener listener) {
        PermissionUtil.INSTANCE.requestPermission(
                activity,
                Manifest.permission.CAMERA,
                DiminaPermissionDescDialog.permissionDescFor(dimina),
                true,
                new SinglePermissionCallBack() {
                    @Override
                    public void onGranted(String permission) {
                        // Set before startActivity so that handleResult or onBackPressed in the
                        // new activity find the listener in place.
                        resultListener = listener;
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putString(CAMERA_PERMISSION_DESC_KEY, permissionDesc);
                        i.putExtras(b);
                        i.setClass(activity, ScanActivity.class);
                        activity.startActivity(i);
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (listener != null) {
                            listener.onCancel();
                        }

                    }
                }
        );
    }

    /**
     * Same launch as the granted branch of requestCameraAndScan but without extras, so onCreate
     * never shows the explanation dialog.
     */
    public static void startScanActivity(ScanResultListener listener, Activity activity, List<String> permissions) {
        resultListener = listener;
        Intent i = new Intent();
        i.setClass(activity, ScanActivity.class);
        activity.startActivity(i);
    }


    public static void handleDenied(ScanResultListener listener, List<String> permissions) {
        if (listener != null) {
            listener.onCancel();
        }

    }

    /**
     * The executor is ignored, so the rationale step always ends as a cancellation.
     */
    public static void handleRequestFailed(ScanResultListener listener, Context context, List<String> permissions, final RequestExecutor executor) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Non-null only while the explanation dialog is on screen; onRequestPermissionsResult
     * dismisses and clears it.
     */
    public DiminaPermissionDescDialog permissionDescDialog = null;

    public DecoratedBarcodeView barcodeView;
    public CaptureManager captureManager;
    public ImageView torchButton;
    /**
     * Updated only by the TorchListener callbacks, not by clicks, so it follows what
     * CaptureManager reports.
     */
    public boolean torchOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dimina_scan_activity);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            String permissionDesc = b.getString(CAMERA_PERMISSION_DESC_KEY, "");
            // Explain the camera permission while the system request is still pending
            if (!TextUtils.isEmpty(permissionDesc)) {
                // The dialog appears only while the camera permission is still missing, so an
                // already granted launch shows nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDescInfo permissionDesc1 = new PermissionDescInfo("相机权限使用说明", permissionDesc);

                    permissionDescDialog = new DiminaPermissionDescDialog(this, permissionDesc1);
                    permissionDescDialog.show();
                }
            }

        }

        // initView must run first because startCapture builds CaptureManager around barcodeView,
        // which initView assigns.
        initView();

        startCapture();

    }


    private void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.bv_scanner_container);
        View torchView = findViewById(R.id.torch_view);
        torchButton = (ImageView) findViewById(R.id.torch_button);
        backButton.setOnClickListener(this::onBackClicked);
        torchView.setOnClickListener(this::onTorchClicked);

        // Restricts decoding to QR codes only.
        barcodeView.setDecodeFormats(new ArrayList<BarcodeFormat>() {{
            add(BarcodeFormat.QR_CODE);
        }});
        barcodeView.setViewfinderStyle(false);
    }

    public final void startCapture() {
        // Created in onCreate because onResume, onPause, onDestroy and onRequestPermissionsResult
        // all use it without a null check.
        captureManager = new CaptureManager(this, barcodeView);

        captureManager.setTorchListener(new CaptureManager.TorchListener() {
            @Override
            public void onTorchEnabled() {
                ScanActivity.this.setTorchIcon(R.drawable.dimina_open_torch_on);
                ScanActivity.this.torchOn = true;
            }

            @Override
            public void onTorchDisabled() {
                ScanActivity.this.setTorchIcon(R.drawable.dimina_open_torch_off);
                ScanActivity.this.torchOn = false;
            }
        });

        // The single-decode callback is registered before start so the first result reaches
        // handleResult.
        captureManager.decodeSingle(this::handleResult);
        captureManager.start();
    }

    /**
     * Reports the text and finishes; onDestroy then nulls the listener, so onCancel does not also
     * fire for this scan.
     */
    public final void handleResult(BarcodeResult result) {
        String content = result.getText();
        if (resultListener != null) {
            resultListener.onSuccess(content);
        }
        finish();
    }


    public final void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Chooses disable or enable from torchOn, which lags until CaptureManager confirms the change
     * through its listener.
     */
    public final void onTorchClicked(View v) {
        if (captureManager == null) {
            return;
        }
        if (torchOn) {
            captureManager.disableTorch();
            return;
        }
        captureManager.enableTorch2();
    }

    public final void setTorchIcon(int drawable) {
        torchButton.setBackgroundResource(drawable);
    }

    @Override
    public void onBackPressed() {
        // Cancellation is reported before super finishes the activity.
        if (resultListener != null) {
            resultListener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultListener = null;
        captureManager.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is closed as soon as the system permission prompt returns a result, before
        // the result is passed to CaptureManager.
        if (permissionDescDialog != null) {
            permissionDescDialog.dismiss();
            permissionDescDialog = null;
        }
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
