// Stands in for AndroidX CameraX (camera-core): zoom, torch and focus of the bound camera.
package androidx.camera.core;

public interface CameraControl {
    void setZoomRatio(float ratio);

    void enableTorch(boolean torch);

    void startFocusAndMetering(FocusMeteringAction action);
}
