/*
 * Runs an on-device model through a chain of interceptors. The constructor reads the model's JSON
 * option from the app assets and keeps each service-loaded interceptor that accepts it, in loader
 * order. init, called directly or through initAsync on a new thread, initialises every kept
 * interceptor and sets the ready flag. process then feeds input through the chain only while
 * ready, and release clears the flag and releases each interceptor. init and release synchronize
 * on the client; process takes no lock and relies on the volatile flag.
 */
package com.didi.aoe.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.aoe.library.logging.Logger;
import com.didi.aoe.library.logging.LoggerFactory;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.utils.FileUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 端上推理客户端：读取模型配置（assets/&lt;modelDir&gt;/model.config），
 * 从 SPI 中取出接受该模型的 {@link Interceptor}，依次初始化并串行处理输入。
 */
public class AoeClient {

    public static final String MODEL_CONFIG = "model.config";

    private static final Logger LOGGER = LoggerFactory.getLogger("AoeClient");

    public interface ReadyListener {
        /**
         * @param success whether the model is ready to run
         */
        void onReady(boolean success);
    }

    protected final Context context;
    protected final String modelDir;

    private final ModelOption modelOption;
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Volatile so that process, which runs without the lock, sees a flag set by init or release on
     * another thread.
     */
    private volatile boolean ready;

    public AoeClient(@NonNull Context context, @NonNull String modelDir) {
        this.context = context;
        this.modelDir = modelDir;
        this.modelOption = readModelOption(context, modelDir);
        // With no readable config the interceptor list stays empty, and init later fails on the
        // null option.
        if (modelOption != null) {
            for (Interceptor interceptor : ServiceLoader.load(Interceptor.class)) {
                if (interceptor != null && interceptor.accept(modelOption)) {
                    interceptors.add(interceptor);
                }
            }
        }
    }

    @Nullable
    private static ModelOption readModelOption(Context context, String modelDir) {
        // For example, modelDir "ocr" opens the asset "ocr/model.config".
        try (InputStream is = context.getAssets().open(modelDir + File.separator + MODEL_CONFIG)) {
            String json = new String(FileUtil.readBytes(is), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, ModelOption.class);
        } catch (Exception e) {
            // Any failure here, whether a missing file or bad JSON, is logged and becomes a null
            // option instead of an exception.
            LOGGER.error("no model config for " + modelDir + ": " + e.getMessage());
            return null;
        }
    }

    @Nullable
    public ModelOption getModelOption() {
        return modelOption;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Loads the model (again when reload is set, otherwise only if not ready yet) and tells the
     * listener whether it is ready.
     */
    public void init(boolean reload, @Nullable ReadyListener listener) {
        boolean result;
        synchronized (this) {
            // A reload runs initModel even when the client is already ready. Otherwise a ready
            // client reports true without touching the interceptors.
            if (reload || !ready) {
                ready = initModel();
            }
            result = ready;
        }
        // The listener is called outside the lock, so its code cannot hold up other init or
        // release calls.
        if (listener != null) {
            listener.onReady(result);
        }
    }

    public void initAsync(final boolean reload, @Nullable final ReadyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(reload, listener);
            }
        }, "aoe-init-" + modelDir).start();
    }

    private boolean initModel() {
        if (modelOption == null || !modelOption.valid()) {
            LOGGER.error("invalid model option: " + modelOption);
            return false;
        }
        for (Interceptor interceptor : interceptors) {
            // Stops at the first interceptor that fails, leaving the ones before it initialised
            // but the client not ready.
            if (!interceptor.init(context, modelOption)) {
                LOGGER.error("interpreter not ready: " + interceptor.getClass().getSimpleName());
                return false;
            }
        }
        return onModelReady(modelOption);
    }

    /**
     * Last step of init, after every interpreter of the chain loaded the model.
     */
    protected boolean onModelReady(@NonNull ModelOption option) {
        // With no accepting interceptor the model counts as not ready, so process never hands back
        // the raw input unchanged.
        return !interceptors.isEmpty();
    }

    /**
     * Passes input through the interpreter chain, each output feeding the next; null when the
     * client is not ready or an interpreter gives no result.
     */
    @Nullable
    public Object process(@NonNull Object input) {
        if (!ready) {
            return null;
        }
        Object result = input;
        for (Interceptor interceptor : interceptors) {
            result = interceptor.process(result);
            if (result == null) {
                return null;
            }
        }
        return result;
    }

    public synchronized void release() {
        ready = false;
        for (Interceptor interceptor : interceptors) {
            interceptor.release();
        }
    }
}
