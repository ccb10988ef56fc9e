/*
 * Fans out each ILivenessV2Callback event to a list of callbacks. The constructor copies the given
 * list, dropping null entries, and later changes to that list do not affect the wrapper. Every
 * method calls the same method on each kept callback in list order with the same arguments. A
 * callback that throws keeps the event from the callbacks after it.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.livenessV2.ILivenessV2Callback;

import java.util.ArrayList;
import java.util.List;

/** Hands every event of the action liveness check on to each of its callbacks, in order. */
public class LivenessV2Wrapper implements ILivenessV2Callback {

    /**
     * Filled once by the constructor and never holds null.
     */
    public final List<ILivenessV2Callback> callbacks;

    public LivenessV2Wrapper(List<ILivenessV2Callback> callbacks) {
        this.callbacks = new ArrayList<>();
        // A null list throws NullPointerException here.
        for (ILivenessV2Callback cb : callbacks) {
            if (cb != null) {
                this.callbacks.add(cb);
            }
        }
    }

    @Override
    public void onQualityHint(int result) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onQualityHint(result);
        }
    }

    @Override
    public void onActionChange(int liveAction) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onActionChange(liveAction);
        }
    }

    @Override
    public void onActionProgress(int code, int currentAction, int currentStep, int totalSteps) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onActionProgress(code, currentAction, currentStep, totalSteps);
        }
    }

    @Override
    public void onFailed() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onFailed();
        }
    }

    @Override
    public void onCheckStart() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onCheckStart();
        }
    }

    @Override
    public void onFaceFrame(int[] frameCoordinate) {
        for (ILivenessV2Callback cb : callbacks) {
            // The same array goes to every callback, so one that changes it changes what later
            // callbacks see.
            cb.onFaceFrame(frameCoordinate);
        }
    }

    @Override
    public void onFrameBound(int frameBound) {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onFrameBound(frameBound);
        }
    }

    @Override
    public void onActionError(int errorCode, int progress, int currentAction, int[] actionSequence) {
        for (ILivenessV2Callback cb : callbacks) {
            // actionSequence is shared the same way: each callback receives the very array passed
            // in.
            cb.onActionError(errorCode, progress, currentAction, actionSequence);
        }
    }

    @Override
    public void onTimeout() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onTimeout();
        }
    }

    @Override
    public void onSuccess(List<ILivenessCallback.PicWithScore> bestImage, List<ILivenessCallback.PicWithScore> globalImage,
                          List<ILivenessCallback.PicWithScore> h5GlobalImage, List<ILivenessCallback.PicWithScore> h5BestImage) {
        for (ILivenessV2Callback cb : callbacks) {
            // All four image lists are passed on as given and shared by the callbacks.
            cb.onSuccess(bestImage, globalImage, h5GlobalImage, h5BestImage);
        }
    }

    @Override
    public void onRestart() {
        for (ILivenessV2Callback cb : callbacks) {
            cb.onRestart();
        }
    }
}
