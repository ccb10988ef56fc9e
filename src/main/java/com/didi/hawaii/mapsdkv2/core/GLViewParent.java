/*
 * Exposes a parent's availability and two ways to hand it work: a Callable returning a Future, or
 * a RenderTask submission returning a boolean.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.view.RenderTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface GLViewParent {
    boolean isAvailable();
    <T> Future<T> submit(@NonNull Callable<T> callable);
    boolean submitRenderTask(@NonNull RenderTask task);
}
