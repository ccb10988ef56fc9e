package com.didi.aoe.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.aoe.model.ModelOption;

/**
 * 模型解释器，经 SPI 注册，由 {@link AoeClient} 串成处理链
 */
public interface Interceptor {

    /**
     * Whether this interpreter runs the model the option describes.
     */
    boolean accept(@NonNull ModelOption option);

    /**
     * Loads the model; false when it cannot run (e.g. its native library is absent).
     */
    boolean init(@NonNull Context context, @NonNull ModelOption option);

    /**
     * Runs the model on input; null when there is no result.
     */
    @Nullable
    Object process(@NonNull Object input);

    void release();
}
