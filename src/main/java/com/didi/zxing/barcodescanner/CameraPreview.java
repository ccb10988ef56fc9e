/*
 * Shows a camera preview in a SurfaceView that fills this frame, and opens and closes the camera
 * with the view's lifecycle. onResume() builds a CameraInstance from the current cameraSettings,
 * opens it, attaches the surface when it is already valid, starts the preview and reapplies the
 * stored torch request. It then tells the state listeners previewStarted, or cameraError on any
 * exception. onPause() closes the instance, drops it and reports previewStopped then cameraClosed.
 * The torchOn field outlives each CameraInstance, so a torch set while the camera is closed takes
 * effect on the next open.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.didi.zxing.barcodescanner.camera.CameraInstance;
import com.didi.zxing.barcodescanner.camera.CameraSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A view showing the camera preview. It opens the camera on onResume() and closes it on
 * onPause(); subclasses decode the frames.
 */
public class CameraPreview extends FrameLayout {

    public interface StateListener {
        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);

        void cameraClosed();
    }

    /**
     * Null whenever the camera is closed; onResume() creates it, and onPause() or a failed open
     * clears it.
     */
    public CameraInstance cameraInstance;
    /**
     * Read only when onResume() builds a new CameraInstance, so a change takes effect on the next
     * open.
     */
    public CameraSettings cameraSettings = new CameraSettings();
    public SurfaceView surfaceView;
    /**
     * Each listener is called in the order it was added.
     */
    public final List<StateListener> stateListeners = new ArrayList<>();
    public Rect previewFramingRect;
    public LumListener lumListener;
    public boolean torchOn;

    public CameraPreview(Context context) {
        super(context);
        initSurface();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    /**
     * Called from every constructor so the surface exists before onResume() reads its holder.
     */
    public final void initSurface() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads nothing from the layout attributes: the preview fills the view.
     */
    public void initializeAttributes(AttributeSet attrs) {
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void setCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    public void setLumListener(LumListener lumListener) {
        this.lumListener = lumListener;
    }

    public CameraInstance getCameraInstance() {
        return cameraInstance;
    }

    public boolean isCameraRunning() {
        return cameraInstance != null && cameraInstance.isOpen();
    }

    /**
     * The part of the preview frame to decode; null decodes the whole frame.
     */
    public Rect getPreviewFramingRect() {
        return previewFramingRect;
    }

    public void onResume() {
        Util.validateMainThread();
        // A second call while the camera is open keeps the running instance instead of opening
        // another.
        if (isCameraRunning()) {
            return;
        }
        cameraInstance = new CameraInstance();
        cameraInstance.setCameraSettings(cameraSettings);
        try {
            cameraInstance.open();
            SurfaceHolder holder = surfaceView.getHolder();
            // The surface may not be created yet on the first resume; then the preview starts
            // without a display attached.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                cameraInstance.getCameraManager().getCamera().setPreviewDisplay(holder);
            }
            cameraInstance.startPreview();
            // Reapplies a torch requested through setTorch() while no camera was open.
            if (torchOn) {
                cameraInstance.setTorch(true);
            }
        } catch (Exception e) {
            // Any failure in open, display or preview closes the half-opened camera and leaves
            // cameraInstance null, so isCameraRunning() is false and a later onResume() opens
            // again.
            cameraInstance.close();
            cameraInstance = null;
            for (StateListener listener : stateListeners) {
                listener.cameraError(e);
            }
            return;
        }
        for (StateListener listener : stateListeners) {
            listener.previewStarted();
        }
    }

    public void onPause() {
        if (cameraInstance != null) {
            cameraInstance.close();
            cameraInstance = null;
            for (StateListener listener : stateListeners) {
                // Both callbacks fire for each listener, previewStopped first; nothing is reported
                // when the camera was already closed.
                listener.previewStopped();
                listener.cameraClosed();
            }
        }
    }

    public void onDestroy() {
        onPause();
    }

    /**
     * Opens the camera if it is closed, or restarts its preview.
     */
    public void resume() {
        // With the camera open this restarts its preview and the following onResume() returns at
        // once; with it closed only onResume() does work, opening a new camera.
        if (isCameraRunning()) {
            cameraInstance.startPreview();
        }
        onResume();
    }

    public void startPreview() {
        if (cameraInstance != null) {
            cameraInstance.startPreview();
        }
    }

    public void pauseScanning() {
        if (cameraInstance != null) {
            cameraInstance.stopPreview();
        }
    }

    public void setTorch(boolean on) {
        // Kept even without a camera so onResume() can apply it later.
        torchOn = on;
        if (cameraInstance != null) {
            cameraInstance.setTorch(on);
        }
    }

    public boolean isTorchOn() {
        // Reports the camera's own torch state, so it is false whenever no camera is open, even if
        // torchOn is set.
        return cameraInstance != null && cameraInstance.isTorchOn();
    }
}
