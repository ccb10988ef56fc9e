package com.didi.hawaii.mapsdkv2.core;


/** Runs work against the engine and the canvas on the render thread. */
public interface GLInstrumentation {
    interface GLInstrumentationFutureTask<T> {
        T call(MapEngine engine, MapCanvas canvas) throws Exception;
    }

    interface GLInstrumentationTask {
        void run(MapEngine engine, MapCanvas canvas);
    }

    <T> java.util.concurrent.Future<T> submit(@androidx.annotation.NonNull GLInstrumentationFutureTask<T> task);

    boolean post(@androidx.annotation.NonNull GLInstrumentationTask task);
}
