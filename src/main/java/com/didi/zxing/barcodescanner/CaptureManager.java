package com.didi.zxing.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs a DecoratedBarcodeView for its activity: asks once for the camera, opens and closes the
 * preview with the activity's resume and pause, and hands decoded codes to the callback.
 */
public class CaptureManager {
    public static final int CAMERA_REQUEST_CODE = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private boolean permissionRequested;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** The first code decoded goes to the callback; decoding then stops. */
    public void decodeSingle(BarcodeCallback callback) {
        barcodeView.decodeSingle(callback);
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        barcodeView.addStateListener(listener);
    }

    public void onResume() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.getBarcodeView().onResume();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    public void onPause() {
        barcodeView.getBarcodeView().onPause();
    }

    public void onDestroy() {
        barcodeView.getBarcodeView().onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.getBarcodeView().onResume();
        }
    }
}
