/*
 * Runs a continuous scan screen. onCreate inflates the subclass layout and takes the first
 * DecoratedBarcodeView in the view tree. It then lets the subclass bind its views and starts
 * decoding, passing each result to e1. When J1 is true a light sensor drives setTorch. L1 also
 * goes through setTorch, so torchOn, the camera torch and the A callback stay in step. The preview
 * starts only once camera permission is held, in onResume or after the permission dialog. onPause
 * pauses the preview and unregisters the sensor.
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
 * A QR scan screen. Subclasses give the layout (E1(), holding a DecoratedBarcodeView), bind their
 * own views (I1()), receive each decoded code (e1()) and are told the torch state (A()). With
 * J1() true the torch follows the ambient light; L1() switches it by hand.
 */
public abstract class BaseQrCodeScanActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for other codes go only to the
     * superclass.
     */
    public static final int CAMERA_REQUEST_CODE = 250;

    /**
     * Null when the layout holds no DecoratedBarcodeView; every use below checks for that.
     */
    public DecoratedBarcodeView barcodeView;
    public LightSensorManager lightSensorManager;
    /**
     * Last value passed to setTorch; it starts false, so the first L1 turns the torch on.
     */
    public boolean torchOn;

    public abstract int E1();

    public abstract void I1();

    public abstract void e1(BarcodeResult result);

    public abstract void A(boolean on);

    public boolean J1() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(E1());
        // Searched after setContentView so the inflated layout is already under the decor view; I1
        // runs afterwards, so subclasses can read barcodeView there.
        barcodeView = findBarcodeView(getWindow().getDecorView());
        I1();
        if (barcodeView != null) {
            barcodeView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void onBarcodeResult(BarcodeResult result) {
                    e1(result);
                }

                @Override
                public void onPossibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
        // The sensor manager is created only here, so onResume and onPause skip it when J1
        // returned false at creation.
        if (J1()) {
            lightSensorManager = new LightSensorManager(this);
            lightSensorManager.setListener(new LightSensorManager.OnLightEventListener() {
                @Override
                public void onLightChanged(boolean needOpenTorch) {
                    setTorch(needOpenTorch);
                }
            });
        }
        // This only asks; onResume skipped the preview while permission was missing, so
        // onRequestPermissionsResult starts it on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Depth-first in child index order, returning the first match (the outer view if two are
     * nested) or null when none exists.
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
    public void L1() {
        setTorch(!torchOn);
    }

    /**
     * Sole path for torch changes from both the light sensor and L1; it records the state and
     * still reports it through A when there is no barcode view.
     */
    public final void setTorch(boolean on) {
        torchOn = on;
        if (barcodeView != null) {
            barcodeView.setTorch(on);
        }
        A(on);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty grant array is handled like a denial and closes the screen.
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
        if (barcodeView != null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.getBarcodeView().onResume();
        }
        if (lightSensorManager != null) {
            lightSensorManager.register();
        }
    }

    @Override
    public void onPause() {
        // Releasing the preview and the sensor here means neither runs while the screen is in the
        // background.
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
