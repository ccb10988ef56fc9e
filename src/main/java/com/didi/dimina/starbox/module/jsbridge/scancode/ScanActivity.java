/*
 * Shows a full-screen camera scanner that decodes a single barcode and reports either its text or
 * a cancellation to a listener held in a static field. A caller uses start, which stores the
 * listener before launching the activity. onCreate wires the views first and then the
 * CaptureManager, which the lifecycle methods resume, pause and destroy. The first decoded result
 * pauses capture, passes the text to onSuccess and finishes the activity, while back navigation
 * reports onCancel instead. Camera errors schedule a resume two seconds later on a Handler whose
 * pending tasks are cleared in onDestroy.
 */
package com.didi.dimina.starbox.module.jsbridge.scancode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.dimina.starbox.R;
import com.didi.dqr.ResultPoint;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;

import java.util.List;

public class ScanActivity extends Activity {
    /**
     * Static, so one listener is shared by every instance; each call to start replaces the
     * previous one, and onDestroy sets it back to null.
     */
    public static ScanResultListener scanResultListener;
    public static void start(Activity context, ScanResultListener listener) {
        scanResultListener = listener;

        Intent intent = new Intent();
        intent.setClass(context, ScanActivity.class);
        context.startActivity(intent);
    }

    public interface ScanResultListener {
        void onSuccess(String data);

        void onCancel();
    }

    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    private CaptureManager captureManager;

    /**
     * Updated only by the torch listener callbacks, not by button clicks, so the toggle decides
     * from the last state the barcode view reported.
     */
    private boolean torchOn;

    private final Handler mHandler = new Handler();
    private Button torchButton;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimina_starbox_activity_scan);
        initView();
        initScanner();
    }

    private void initView() {
        barcodeView = findViewById(R.id.bv_scanner_container);
        mLoadingView = findViewById(R.id.zxing_rl_surface_loading);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        // The scan-line animation stays off until the preview starts, and it is switched off again
        // when the preview stops.
        viewfinderView.setAnimeFlag(false);
        torchButton = findViewById(R.id.torch_button);
        TextView title = findViewById(R.id.title_bar);
        title.setText(R.string.dm_kit_scan_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes through onBackPressed, so it also reports onCancel before
                // closing.
                onBackPressed();
            }
        });
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (torchOn) {
                    barcodeView.turnTorchOff();
                } else {
                    barcodeView.turnTorchOn();
                }
            }
        });

        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                // The button background follows the reported torch state, so it matches the torch
                // even when the torch is changed by something other than this button.
                setTorchButtonBackground(R.drawable.dimina_starbox_open_ride_torch_on);
                torchOn = true;
            }

            @Override
            public void onTorchOff() {
                setTorchButtonBackground(R.drawable.dimina_starbox_open_ride_torch_off);
                torchOn = false;
            }
        });
    }

    private void setTorchButtonBackground(int resid) {
        torchButton.setBackgroundResource(resid);
    }

    private void initScanner() {
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.decodeSingle(new BarcodeCallback() {
            @Override
            public void onBarcodeResult(BarcodeResult result) {
                // Capture is paused before the result is handed over, so the camera stops before
                // the listener runs and the activity finishes.
                captureManager.onPause();
                onScanResult(result);
            }

            @Override
            public void onPossibleResultPoints(List<ResultPoint> list) {

            }
        });

        captureManager.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewStarted() {
                // The loading overlay is removed once frames are showing; hideLoadingView nulls
                // the field, so later preview starts do nothing to it.
                hideLoadingView();
                viewfinderView.setAnimeFlag(true);

            }

            @Override
            public void previewStopped() {
                viewfinderView.setAnimeFlag(false);
            }

            @Override
            public void cameraError(Exception e) {
                // retry after a short delay
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each camera error queues its own retry 2000 ms later; any retries still
                        // pending are removed in onDestroy.
                        captureManager.onResume();
                    }
                }, 2000);
                e.printStackTrace();
            }

            @Override
            public void cameraClosed() {

            }
        });
        // Starts the camera preview during setup; the activity's own onResume, which follows
        // onCreate in the normal lifecycle, calls it again.
        captureManager.onResume();
    }

    /**
     * Removes the loading view from its parent.
     */
    public void hideLoadingView() {
        // Checking the parent and nulling the field afterwards make repeated calls harmless
        // no-ops.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) (mLoadingView.getParent())).removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    private void onScanResult(BarcodeResult result) {
        // The listener may be null if none was given; finish runs either way, so the screen still
        // closes.
        if (scanResultListener != null) {
            scanResultListener.onSuccess(result.getText());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onBackPressed() {
        // Reports the cancel before the default back handling finishes the activity.
        if (scanResultListener != null) {
            scanResultListener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static listener so it is not held after this screen is gone, and clears queued
        // retries so none reach captureManager after it is destroyed.
        scanResultListener = null;
        mHandler.removeCallbacksAndMessages(null);
        captureManager.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission results straight to the capture manager, without calling the
        // superclass method.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
