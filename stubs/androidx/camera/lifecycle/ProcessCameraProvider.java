// Stands in for AndroidX CameraX (camera-lifecycle): binds use cases to one stand-in camera. The
// device is whoever calls deliverFrame(): each frame goes to every bound ImageAnalysis.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    public final List<UseCase> bound = new ArrayList<>();
    /** The picture the stand-in camera sees now (JPEG), what a still capture saves; null: none. */
    public volatile byte[] stillImage;
    public float maxZoomRatio = 8f;
    public boolean hasFlash = true;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /**
     * Owner and selector are ignored and use cases are appended even if already bound; CameraX
     * ties them to the owner's lifecycle and the selected lens.
     */
    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.add(useCase);
        }
        // Each bind returns a fresh camera, so zoom and torch state restart at 1x and off.
        return new StandInCamera();
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    public synchronized boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public synchronized boolean hasPreview() {
        for (UseCase useCase : bound) {
            if (useCase instanceof Preview) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands one frame to every bound analysis use case; false when none is bound.
     */
    public synchronized boolean deliverFrame(ImageProxy image) {
        boolean delivered = false;
        for (UseCase useCase : bound) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliver(image);
                delivered = true;
            }
        }
        return delivered;
    }

    final class StandInCamera implements Camera, CameraControl, CameraInfo {
        final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(zoomState(1f));
        final MutableLiveData<Integer> torch = new MutableLiveData<>(0);
        final Handler main = new Handler(Looper.getMainLooper());

        ZoomState zoomState(final float ratio) {
            return new ZoomState() {
                public float getZoomRatio() { return ratio; }
                public float getMaxZoomRatio() { return maxZoomRatio; }
                public float getMinZoomRatio() { return 1f; }
                public float getLinearZoom() { return (ratio - 1f) / (maxZoomRatio - 1f); }
            };
        }

        public CameraControl getCameraControl() { return this; }
        public CameraInfo getCameraInfo() { return this; }

        public void setZoomRatio(final float ratio) {
            // The ratio is posted unclamped and no future is returned; CameraX rejects ratios
            // outside the zoom range.
            main.post(() -> zoom.setValue(zoomState(ratio)));
        }

        public void enableTorch(final boolean on) {
            main.post(() -> torch.setValue(on ? 1 : 0));
        }

        /**
         * Does nothing here: no focus happens and no result is reported.
         */
        public void startFocusAndMetering(FocusMeteringAction action) {
        }

        public boolean hasFlashUnit() { return hasFlash; }
        public boolean isFocusMeteringSupported(FocusMeteringAction action) { return true; }
        public LiveData<ZoomState> getZoomState() { return zoom; }
        public LiveData<Integer> getTorchState() { return torch; }
    }
}
