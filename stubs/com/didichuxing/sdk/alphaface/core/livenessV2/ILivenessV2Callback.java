// Stand-in for the in-house face engine's action-liveness callback (alphaface, native, not in the
// tree): the events the engine reports while it checks the frames.
package com.didichuxing.sdk.alphaface.core.livenessV2;

import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;

import java.util.List;

/** Events of the action liveness check. */
public interface ILivenessV2Callback {

    /** A quality hint for the frame (0 face not centred ... 11 too dark). */
    void a(int result);

    /** The action the user is asked for now (1 blink, 2 mouth, 3 shake, 4 nod). */
    void b(int liveAction);

    /** Progress: step currentStep of totalSteps done. */
    void c(int code, int currentAction, int currentStep, int totalSteps);

    /** The check failed (attack or wrong action). */
    void d();

    /** The check started. */
    void e();

    /** Where the face is in the frame. */
    void f(int[] frameCoordinate);

    /** How far the face is off the frame's bounds. */
    void g(int frameBound);

    /** An action failed with an error. */
    void h(int errorCode, int progress, int currentAction, int[] actionSequence);

    /** The check timed out. */
    void i();

    /** The check passed; the frames it picked. */
    void j(List<ILivenessCallback.PicWithScore> bestImage, List<ILivenessCallback.PicWithScore> globalImage,
           List<ILivenessCallback.PicWithScore> h5GlobalImage, List<ILivenessCallback.PicWithScore> h5BestImage);

    void onRestart();
}
