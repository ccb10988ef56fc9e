/*
 * Fans out every car-face detection event to a fixed list of listeners, so several consumers can
 * share one callback slot. Each overridden method walks the list in order and forwards the same
 * arguments unchanged. Listeners run one after another on the caller's thread. An exception from
 * one listener stops delivery to the listeners after it.
 */
package com.didichuxing.carface.toolkit;

import android.graphics.RectF;

import com.didi.sec.algo.AlphaCarFaceConfig;

import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class CarFaceWrapper implements AlphaCarFaceConfig.Callback {

    /**
     * A read-only view over the constructor argument, so changes made later to the original list
     * still show up here.
     */
    public final List<AlphaCarFaceConfig.Callback> callbacks;

    /**
     * 构造方法
     *
     * @param callbacks 回调
     */
    public CarFaceWrapper(List<AlphaCarFaceConfig.Callback> callbacks) {
        // Collections.unmodifiableList throws NullPointerException on a null list, so a null
        // argument fails here at construction.
        this.callbacks = Collections.unmodifiableList(callbacks);
    }

    @Override
    public void onFrame(long timestamp, int status, RectF location, RectF carLoc, float carObjectConfidence, float carConfidence, float eyeDistance, float mcWidthMiniRatio, float faceSharpness, float score, float trainMin, float trainMax) {
        // Iterating the live view while the backing list is modified elsewhere can throw
        // ConcurrentModificationException.
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onFrame(timestamp, status, location, carLoc, carObjectConfidence, carConfidence, eyeDistance, mcWidthMiniRatio, faceSharpness, score, trainMin, trainMax);
        }
    }

    @Override
    public void onErrorCount(int lowErrorCount, int highErrorCount) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onErrorCount(lowErrorCount, highErrorCount);
        }
    }

    @Override
    public void onSuccess(AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onSuccess(iSuccessCallback);
        }
    }

    @Override
    public void onStart() {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onStart();
        }
    }

    @Override
    public void onBestPicture(Picture bestPic) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onBestPicture(bestPic);
        }
    }

    @Override
    public void onFinish(Picture picture, Queue<Picture> queue) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onFinish(picture, queue);
        }
    }

    @Override
    public void onDistance(float distance, AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onDistance(distance, iSuccessCallback);
        }
    }

    @Override
    public void onError(int code) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onError(code);
        }
    }
}
