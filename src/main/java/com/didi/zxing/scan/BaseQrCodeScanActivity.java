/*
 * Runs a QR scan screen around the first DecoratedBarcodeView found in the subclass's layout.
 * onCreate() inflates the layout, finds that view, lets the subclass bind its views, starts
 * continuous decoding that forwards each result to onScanResult(), optionally wires the light
 * sensor to the torch, and asks for the camera permission when it is missing. The preview is
 * resumed in onResume() only with the permission granted, or in onRequestPermissionsResult() once
 * it is granted; onPause() and onDestroy() pass the lifecycle on to the barcode view. Every torch
 * change, by hand or from the light sensor, goes through setTorch(), which keeps torchOn, drives
 * the view and notifies the subclass.
 */
package com.didi.zxing.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.dqr.ResultPoint;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.zxingbarcode.core.LightSensorManager;

import java.util.List;

/**
 * A QR scan screen. Subclasses give the layout (getLayoutId(), holding a DecoratedBarcodeView),
 * bind their own views (initViews()), receive each decoded code (onScanResult()) and are told the
 * torch state (onTorchChanged()). With isAutoTorchEnabled() true the torch follows the ambient
 * light; toggleTorch() switches it by hand.
 */
public abstract class BaseQrCodeScanActivity extends AppCompatActivity {

    /**
     * Pairs the permission request made in onCreate() with its answer in
     * onRequestPermissionsResult().
     */
    public static final int CAMERA_REQUEST_CODE = 250;

    public DecoratedBarcodeView barcodeView;
    public LightSensorManager lightSensorManager;
    /**
     * The torch state last requested through setTorch(); toggleTorch() flips it.
     */
    public boolean torchOn;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void onScanResult(BarcodeResult result);

    public abstract void onTorchChanged(boolean on);

    public boolean isAutoTorchEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Searching the whole decor view after setContentView() lets the barcode view sit anywhere
        // in the layout; it is null when the layout has none, and each later use checks for that.
        barcodeView = findBarcodeView(getWindow().getDecorView());
        // Runs after barcodeView is set, so subclasses can already use it here.
        initViews();
        if (barcodeView != null) {
            barcodeView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void onBarcodeResult(BarcodeResult result) {
                    onScanResult(result);
                }

                @Override
                public void onPossibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
        if (isAutoTorchEnabled()) {
            lightSensorManager = new LightSensorManager(this);
            lightSensorManager.setListener(new LightSensorManager.OnLightEventListener() {
                @Override
                public void onLightChanged(boolean needOpenTorch) {
                    // The sensor's verdict replaces any manual choice, since it goes through the
                    // same setTorch() as toggleTorch().
                    setTorch(needOpenTorch);
                }
            });
        }
        // The request is asynchronous: while the permission is missing the first onResume() skips
        // the preview, and the grant callback starts it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Depth-first search in child order: returns the view itself when it is one, otherwise the
     * first match among its descendants, or null.
     */
    public static DecoratedBarcodeView findBarcodeView(View view) {
        if (view instanceof DecoratedBarcodeView) {
            return (DecoratedBarcodeView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DecoratedBarcodeView found = findBarcodeView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Switches the torch over.
     */
    public void toggleTorch() {
        setTorch(!torchOn);
    }

    /**
     * Final so every path, including the light-sensor callback, updates torchOn, the view and the
     * subclass together; the view step is skipped when the layout has none.
     */
    public final void setTorch(boolean on) {
        torchOn = on;
        if (barcodeView != null) {
            barcodeView.setTorch(on);
        }
        onTorchChanged(on);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (barcodeView != null) {
                    barcodeView.getBarcodeView().onResume();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission the camera is not opened here; the grant callback opens it
        // instead.
        if (barcodeView != null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.getBarcodeView().onResume();
        }
        if (lightSensorManager != null) {
            // The sensor listens only while the screen is resumed; onPause() unregisters it.
            lightSensorManager.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeView != null) {
            barcodeView.getBarcodeView().onPause();
        }
        if (lightSensorManager != null) {
            lightSensorManager.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (barcodeView != null) {
            barcodeView.getBarcodeView().onDestroy();
        }
    }
}
