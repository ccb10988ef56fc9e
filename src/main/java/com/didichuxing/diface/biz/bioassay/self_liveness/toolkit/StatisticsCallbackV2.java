/*
 * Tallies liveness events into counters and reports them once as EVENT_100 with bio type "5"
 * through DiFaceFacade. onSuccess reports end "pass" and reportExit reports "exit", and the
 * reported flag makes whichever comes first the only report. onCheckStart resets startTime, so
 * duration counts from the check's start.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.logger.DiFaceLogger;
import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.livenessV2.ILivenessV2Callback;

import java.util.HashMap;
import java.util.List;

/**
 * Counts what happened in an action liveness check (hints, failures, time-outs, restarts, steps
 * done) and reports it with the capture action type when the check ends or the user leaves.
 */
public class StatisticsCallbackV2 implements ILivenessV2Callback {

    public final String captureActionType;
    public long startTime;
    public int hints;
    public int failures;
    public int timeouts;
    public int restarts;
    public int stepsDone;
    public boolean reported;

    public StatisticsCallbackV2(String captureActionType) {
        this.captureActionType = captureActionType;
        // Set here too so duration has a start even if onCheckStart never arrives.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onQualityHint(int result) {
        hints++;
    }

    @Override
    public void onActionChange(int liveAction) {
    }

    @Override
    public void onActionProgress(int code, int currentAction, int currentStep, int totalSteps) {
        // Keeps the latest step reported, not a sum; onRestart sets it back to 0.
        stepsDone = currentStep;
    }

    @Override
    public void onFailed() {
        failures++;
    }

    @Override
    public void onCheckStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onFaceFrame(int[] frameCoordinate) {
    }

    @Override
    public void onFrameBound(int frameBound) {
    }

    @Override
    public void onActionError(int errorCode, int progress, int currentAction, int[] actionSequence) {
        // Action errors count as failures together with onFailed.
        failures++;
    }

    @Override
    public void onTimeout() {
        timeouts++;
    }

    @Override
    public void onSuccess(List<ILivenessCallback.PicWithScore> bestImage, List<ILivenessCallback.PicWithScore> globalImage,
                          List<ILivenessCallback.PicWithScore> h5GlobalImage, List<ILivenessCallback.PicWithScore> h5BestImage) {
        report("pass");
    }

    @Override
    public void onRestart() {
        restarts++;
        stepsDone = 0;
    }

    /** Reports the check as left by the user. */
    public void reportExit() {
        report("exit");
    }

    private void report(String end) {
        // After a "pass" report a later reportExit is dropped, and the other way round.
        if (reported) {
            return;
        }
        reported = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("end", end);
        // Milliseconds since onCheckStart or, without one, since construction.
        params.put("duration", System.currentTimeMillis() - startTime);
        params.put("hints", hints);
        params.put("failures", failures);
        params.put("timeouts", timeouts);
        params.put("restarts", restarts);
        params.put("steps", stepsDone);
        params.put("captureActionType", captureActionType);
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_100, DiFaceLogger.addBioType(params, "5"));
    }
}
