package com.didi.hawaii.mapsdkv2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.view.RenderTask;

/** The surface a map renders into: it queues work on its render thread and draws frames on request. */
public interface MapRender {
    @NonNull
    Context getContext();

    boolean isTextureRender();

    void queueEvent(@NonNull Runnable event);

    void queueRenderEvent(@NonNull RenderTask task);

    void requestRender();
}
