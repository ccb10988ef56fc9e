/*
 * Runs the native bankocr model as one step of an AoeClient chain. accept takes only the option
 * whose model directory is "aoe_bankocr". init makes a native handle from the app assets. process
 * passes a VisionImage's bytes, size and rotation to native code and returns its CardInfo. release
 * frees the handle. The handle is the shared state, and all three methods are synchronized, so a
 * frame is never processed while the handle is being created or freed.
 */
package com.didi.aoe.bankocr;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.aoe.bankocr.model.CardInfo;
import com.didi.aoe.core.Interceptor;
import com.didi.aoe.library.logging.Logger;
import com.didi.aoe.library.logging.LoggerFactory;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.model.VisionImage;

/**
 * 银行卡识别解释器：输入 NV21 的 {@link VisionImage}，输出 {@link CardInfo}。
 * 模型由 native 库 bankocr 运行。
 */
public final class BankOcrInterceptor implements Interceptor {

    public static final String MODEL_DIR = "aoe_bankocr";

    private static final Logger LOGGER = LoggerFactory.getLogger("BankOcrInterceptor");

    static {
        // A missing library is only logged; init then fails and the client stays not ready.
        try {
            System.loadLibrary("bankocr");
            LOGGER.info("load bankocr ok!");
        } catch (UnsatisfiedLinkError err) {
            LOGGER.info("bankocr not found!");
        }
    }

    /**
     * This is the native handle from nativeInit; 0 means no model is loaded.
     */
    private long handle;

    private native long nativeInit(AssetManager assets, String modelDir, String modelName);

    private native CardInfo nativeProcess(long handle, byte[] nv21, int width, int height, int rotate);

    private native void nativeRelease(long handle);

    @Override
    public boolean accept(@NonNull ModelOption option) {
        return MODEL_DIR.equals(option.getModelDir());
    }

    @Override
    public synchronized boolean init(@NonNull Context context, @NonNull ModelOption option) {
        // A repeated init keeps the loaded model instead of creating a second handle.
        if (handle != 0) {
            return true;
        }
        try {
            handle = nativeInit(context.getAssets(), option.getModelDir(), option.getModelName());
        } catch (Throwable error) {
            LOGGER.error("bankocr init error: " + error);
            handle = 0;
        }
        return handle != 0;
    }

    @Nullable
    @Override
    public synchronized Object process(@NonNull Object input) {
        // A null return here ends AoeClient's chain for this input.
        if (handle == 0 || !(input instanceof VisionImage)) {
            return null;
        }
        VisionImage image = (VisionImage) input;
        try {
            return nativeProcess(handle, image.getData(), image.getWidth(), image.getHeight(), image.getRotate());
        } catch (Throwable error) {
            LOGGER.error("bankocr process error: " + error);
            return null;
        }
    }

    @Override
    public synchronized void release() {
        if (handle != 0) {
            try {
                nativeRelease(handle);
            } catch (Throwable error) {
                LOGGER.error("bankocr release error: " + error);
            }
            // The handle is reset even when the native release threw, so process returns null
            // afterwards and init can load the model again.
            handle = 0;
        }
    }
}
