// Stand-in for the in-house face engine's action-liveness callback (alphaface, native, not in the
// tree): the events the engine reports while it checks the frames.
package com.didichuxing.sdk.alphaface.core.livenessV2;

import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;

import java.util.List;

/** Events of the action liveness check. */
public interface ILivenessV2Callback {

    /** A quality hint for the frame (0 face not centred ... 11 too dark). */
    void onQualityHint(int result);

    /** The action the user is asked for now (1 blink, 2 mouth, 3 shake, 4 nod). */
    void onActionChange(int liveAction);

    /** Progress: step currentStep of totalSteps done. */
    void onActionProgress(int code, int currentAction, int currentStep, int totalSteps);

    /** The check failed (attack or wrong action). */
    void onFailed();

    /** The check started. */
    void onCheckStart();

    /** Where the face is in the frame. */
    void onFaceFrame(int[] frameCoordinate);

    /** How far the face is off the frame's bounds. */
    void onFrameBound(int frameBound);

    /** An action failed with an error. */
    void onActionError(int errorCode, int progress, int currentAction, int[] actionSequence);

    /** The check timed out. */
    void onTimeout();

    /** The check passed; the frames it picked. */
    void onSuccess(List<ILivenessCallback.PicWithScore> bestImage, List<ILivenessCallback.PicWithScore> globalImage,
                   List<ILivenessCallback.PicWithScore> h5GlobalImage, List<ILivenessCallback.PicWithScore> h5BestImage);

    void onRestart();
}
