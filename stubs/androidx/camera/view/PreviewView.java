// Stands in for AndroidX CameraX (camera-view): the view showing the preview; it reports STREAMING
// while a camera is bound to it.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class PreviewView extends FrameLayout {
    public enum StreamState { IDLE, STREAMING }

    public enum ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    public enum ImplementationMode { PERFORMANCE, COMPATIBLE }

    /**
     * Nothing in this class moves the state off IDLE; CameraX moves it to STREAMING once frames
     * arrive.
     */
    public final MutableLiveData<StreamState> streamState = new MutableLiveData<>(StreamState.IDLE);
    public ScaleType scaleType = ScaleType.FILL_CENTER;
    public ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveData<StreamState> getPreviewStreamState() {
        return streamState;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setImplementationMode(ImplementationMode mode) {
        implementationMode = mode;
    }

    /**
     * The factory ignores scale type and rotation, dividing view coordinates by the current size
     * only.
     */
    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory(getWidth(), getHeight());
    }
}
