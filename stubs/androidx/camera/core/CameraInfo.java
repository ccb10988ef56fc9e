// Stands in for AndroidX CameraX (camera-core): what the bound camera can do and its state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    boolean hasFlashUnit();

    boolean isFocusMeteringSupported(FocusMeteringAction action);

    LiveData<ZoomState> getZoomState();

    LiveData<Integer> getTorchState();
}
