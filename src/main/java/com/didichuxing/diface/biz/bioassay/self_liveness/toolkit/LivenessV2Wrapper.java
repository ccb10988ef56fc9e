/*
 * Fans out each callback event from the action liveness engine to a fixed list of callbacks. The
 * list is copied once when the wrapper is built. Every method passes its arguments through
 * unchanged, calling each callback in list order, so one listener registered with the engine
 * drives them all, such as the statistics callback and the page's own.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.livenessV2.ILivenessV2Callback;

import java.util.ArrayList;
import java.util.List;

/** Hands every event of the action liveness check on to each of its callbacks, in order. */
public class LivenessV2Wrapper implements ILivenessV2Callback {

    /**
     * Built once in the constructor; adding to or removing from it later changes who hears every
     * following event.
     */
    public final List<ILivenessV2Callback> callbacks;

    public LivenessV2Wrapper(List<ILivenessV2Callback> callbacks) {
        // Copies the given list, so later changes to the caller's list have no effect here; a null
        // list throws when the loop runs.
        this.callbacks = new ArrayList<>();
        for (ILivenessV2Callback cb : callbacks) {
            // Null entries are dropped here so that the forwarding loops never need their own null
            // check.
            if (cb != null) {
                this.callbacks.add(cb);
            }
        }
    }

    @Override
    public void a(int result) {
        // The calls run one after another on the calling thread, so an exception thrown by one
        // callback stops the callbacks after it.
        for (ILivenessV2Callback cb : callbacks) {
            cb.a(result);
        }
    }

    @Override
    public void b(int liveAction) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.b(liveAction);
        }
    }

    @Override
    public void c(int code, int currentAction, int currentStep, int totalSteps) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.c(code, currentAction, currentStep, totalSteps);
        }
    }

    @Override
    public void d() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.d();
        }
    }

    @Override
    public void e() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.e();
        }
    }

    @Override
    public void f(int[] frameCoordinate) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.f(frameCoordinate);
        }
    }

    @Override
    public void g(int frameBound) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.g(frameBound);
        }
    }

    @Override
    public void h(int errorCode, int progress, int currentAction, int[] actionSequence) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.h(errorCode, progress, currentAction, actionSequence);
        }
    }

    @Override
    public void i() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.i();
        }
    }

    @Override
    public void j(List<ILivenessCallback.PicWithScore> bestImage, List<ILivenessCallback.PicWithScore> globalImage,
                  List<ILivenessCallback.PicWithScore> h5GlobalImage, List<ILivenessCallback.PicWithScore> h5BestImage) {
        // The same four lists go to every callback, so a callback that changes a list changes what
        // the later ones see.
        for (ILivenessV2Callback cb : callbacks) {
            cb.j(bestImage, globalImage, h5GlobalImage, h5BestImage);
        }
    }

    @Override
    public void onRestart() {
        // Forwarded like every other event; each callback does its own reset.
        for (ILivenessV2Callback cb : callbacks) {
            cb.onRestart();
        }
    }
}
