// Stand-in for the multi-code scanner SDK's scan view (outside code): the camera preview, with
// every code in a frame read by the zxing library.
package com.didi.multicode.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.didi.multicode.camera.CameraManager;
import com.didi.multicode.model.MNScanConfig;
import com.didi.multicode.other.OnScanCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the back camera's preview and reads every barcode in its frames. After a frame with codes
 * the scan pauses, each code goes to the callback, and {@link #continueScan()} goes on.
 */
@SuppressWarnings("deprecation")
public class ScanSurfaceView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
    private ExecutorService decoder;
    private OnScanCallback callback;
    private MNScanConfig scanConfig;
    private volatile boolean scanning;
    private volatile boolean decoding;

    public ScanSurfaceView(Context context) {
        this(context, null);
    }

    public ScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(Activity activity) {
        decoder = Executors.newSingleThreadExecutor();
    }

    public void setOnScanCallback(OnScanCallback callback) {
        this.callback = callback;
    }

    public void setScanConfig(MNScanConfig scanConfig) {
        this.scanConfig = scanConfig;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** Opens the camera (once) and scans. */
    public void onResume() {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.open(surfaceView.getHolder(), this::onFrame);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(String.valueOf(e.getMessage()));
            }
            return;
        }
        scanning = true;
        if (callback != null) {
            callback.onScanStarted();
        }
    }

    public void onPause() {
        cameraManager.close();
    }

    public void continueScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
        if (callback != null) {
            callback.onScanStopped();
        }
    }

    public void onDestroy() {
        cameraManager.close();
        if (decoder != null) {
            decoder.shutdownNow();
            decoder = null;
        }
    }

    private void onFrame(byte[] data, Camera camera) {
        ExecutorService executor = decoder;
        if (!scanning || decoding || executor == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        executor.execute(() -> {
            try {
                Result[] results = decode(data, size.width, size.height);
                if (results.length > 0 && scanning) {
                    scanning = false;
                    mainHandler.post(() -> {
                        for (Result result : results) {
                            if (callback != null) {
                                callback.onScanResult(result.getText(), null);
                            }
                        }
                    });
                }
            } finally {
                decoding = false;
            }
        });
    }

    /** Every code in a preview frame (NV21: its first width x height bytes are the luminance). */
    Result[] decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return new Result[0];
        }
    }
}
