/*
 * Wraps one native enlarge renderer behind a handle. init creates the handle and a JNI context,
 * sizes and styles the renderer, and registers a callback that forwards image and bubble requests
 * to an EnlargeEngineCallback. Every instance call except init returns early, or returns false,
 * while the handle is 0. destroy frees both native objects and returns the engine to that state,
 * so calls made after destroy are ignored.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.LoadedImage;
import com.didi.hawaii.mapsdkv2.jni.DELCornerType;
import com.didi.hawaii.mapsdkv2.jni.DELStyle;
import com.didi.hawaii.mapsdkv2.jni.MapEngineJNI;
import com.didi.hawaii.mapsdkv2.jni.SwigEnlargeCallback;

class EnlargeEngine {
    /**
     * Native renderer handle. The value 0 means not created or already destroyed, which isCreated
     * tests.
     */
    public long nativeHandle;
    public long jniContext;
    public boolean hasRendered = false;
    @Nullable
    public SwigEnlargeCallback callback;

    /**
     * Static and needs no handle, so data can be validated before any engine exists. A null array
     * throws NullPointerException at data.length.
     */
    public static boolean checkData(byte[] data) {
        return MapEngineJNI.EnlargeCheckData_Wrap(data, data.length);
    }

    public boolean addData(String address, byte[] data) {
        if(!isCreated()) {
            return false;
        }
        return MapEngineJNI.EnlargeAddData_Wrap(nativeHandle, address, data,data.length);
    }

    /**
     * Must run before the other calls; the root posts it as the first render task. Sizes are
     * truncated, e.g. 120.7 becomes 120, and the corner radius scales with density, e.g. 7 * 3.0 =
     * 21.
     */
    public void init(String resPath, float density, float inputWidth, float inputHeight, @NonNull EnlargeEngineCallback enlargeCallback) {
        nativeHandle = MapEngineJNI.EnlargeCreate_Wrap(resPath, density);
        jniContext = MapEngineJNI.createJNIContext();
        int width  = (int)inputWidth;
        int height  = (int)inputHeight;
        MapEngineJNI.DELSetSize(nativeHandle, width, height);
        MapEngineJNI.DELSetContextPrepared(nativeHandle);
        // The two DELCornerType flags are OR-ed so both apply to the corner radius set next.
        MapEngineJNI.DELSetCornerType(nativeHandle, DELCornerType.ELB | DELCornerType.ERB);
        MapEngineJNI.DELSetCornerRadisus(nativeHandle, 7 * density);

        // Held in a field until destroy clears it. Each native request is passed straight to
        // enlargeCallback with the same arguments.
        callback = new SwigEnlargeCallback() {
            @Override
            public Object OnGetImage(int type, String key) {
                return enlargeCallback.onGetImage(type,key);
            }

            @Override
            public Object OnGetActionBubble(String key, int size, int type) {
                return enlargeCallback.onGetActionBubble(key, size, type);
            }

        };
        MapEngineJNI.EnlargeSetCallback_Wrap(nativeHandle, jniContext, callback);
    }

    public void destroy() {
        if(!isCreated()) {
            return;
        }
        // destroy is reached from EnlargeViewRootImpl's CleanUpThread rather than the render
        // thread, so the native thread check is turned off before DELDestroy.
        MapEngineJNI.DELDisableDestoryThreadCheck(nativeHandle);
        MapEngineJNI.DELDestroy(nativeHandle);
        // Zeroing the handle makes a second destroy, and every later guarded call, return early.
        nativeHandle = 0;
        MapEngineJNI.destroyJNIContext(jniContext);
        jniContext = 0;
        callback = null;
    }

    public final boolean isCreated() {
        return nativeHandle != 0;
    }

    public void removeData(String oid) {
        if(!isCreated()) {
            return;
        }
        MapEngineJNI.DELRemoveData(nativeHandle, oid);
    }

    /**
     * Returns the native render result, which both views hand back from onDrawFrame.
     */
    public boolean renderFrame() {
        if(!isCreated()) {
            return false;
        }
        hasRendered = hasRendered ||  true;
        return MapEngineJNI.EnlargeRenderFrameSeconds_Wrap(nativeHandle);
    }

    public void requestRedraw() {
        if(nativeHandle == 0) {
            return;
        }
        MapEngineJNI.DELSetNeedsDisplay(nativeHandle);
    }

    public void setNightStyle(boolean isNight) {
        if(!isCreated()) {
            return;
        }
        final int style = isNight ? DELStyle.DELStyle_Night : DELStyle.DELStyle_Day;
        MapEngineJNI.DELSetStyle(nativeHandle, style);
    }

    public void setSize(float inputWidth, float inputHeight) {
        if(!isCreated()) {
            return;
        }
        final int width  = (int)inputWidth;
        final int height  = (int)inputHeight;
        MapEngineJNI.DELSetSize(nativeHandle, width, height);
    }

    public void setVisible(String key, boolean isshow) {
        if(!isCreated()) {
            return;
        }
        MapEngineJNI.DELSetVisible(nativeHandle, key, isshow);
    }

    public interface EnlargeEngineCallback {
        LoadedImage onGetImage(int type, String key);

        LoadedImage onGetActionBubble(String key, int size, int type);
    }
}
