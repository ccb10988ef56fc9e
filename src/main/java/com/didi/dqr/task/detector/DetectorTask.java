/*
 * Runs the detection stage: it binarizes the task bitmap, finds candidate finder-pattern groups
 * with Detector.detectMulti, and stores them in the task data for the decode stage. When an
 * auto-zoom listener is supplied and something is found, the listener gets the distance between
 * the first two points of the first candidate and can abort the task by returning true. When
 * nothing is found and auto-complete is enabled, AutoCompleDetector tries to complete the first
 * result. Any Throwable makes the task return null, and the elapsed time is always recorded as the
 * Position stage.
 */
package com.didi.dqr.task.detector;

import com.didi.dqr.DecodeOptions;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;
import com.didi.dqr.qrcode.decoder.AutoCompleDetector;
import com.didi.dqr.qrcode.detector.Detector;
import com.didi.dqr.statistics.ConsumingStage;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.dqr.task.base.DqrTask;
import com.didi.dqr.task.base.DqrTaskData;
import com.didi.dqr.task.base.DqrTaskType;
import com.didi.dqrutil.DqrConfigHelper;

import java.util.Map;

/**
 * Detector task
 */
public class DetectorTask extends DqrTask {

    @Override
    public DqrTaskType getTaskType() {
        return DqrTaskType.TASK_DETECTOR;
    }

    @Override
    public DqrTaskData execute(DqrTaskData detectorTaskData) throws Exception {
        long detectTime = System.currentTimeMillis();
        try {
            Map hints = null;
            DecodeOptions.IAutoZoomListener listener = null;
            DecodeOptions decodeOptions = detectorTaskData.getDecodeOptions();

            if (decodeOptions != null) {
                hints = decodeOptions.hints;
                listener = decodeOptions.autoZoomListener;
            }

            BitMatrix image = detectorTaskData.getBitmap().getBlackMatrix();
            Detector detector = new Detector(image);
            MultiDetectorResult result = detector.detectMulti(hints);
            if (listener != null && result.isFound()) {
                DetectorResult detectorResult = result.results.get(0);
                final ResultPoint[] center = detectorResult.getPoints();
                float size = 0;
                // The listener is consulted only when exactly three points exist. Otherwise the
                // size stays 0 and nothing is reported.
                if (center != null && center.length == 3) {
                    size = ResultPoint.distance(center[0], center[1]);

                    // decodeOptions is non-null here because the listener was read from it.
                    if (listener.onFinderDistance(decodeOptions.baseDistance, size)) {
                        // A null return tells the caller to stop instead of passing the data on to
                        // decoding.
                        return null;
                    }
                }
            }

            // 如果没有找到，并且config开关打开的情况下
            if (!result.isFound() && DqrConfigHelper.isAutoComplete()) {
                try {
                    // 进行自补点
                    AutoCompleDetector autoCompleDetector = new AutoCompleDetector(image);
                    // If auto-completion throws, the original result with nothing found is kept.
                    result = autoCompleDetector.autoComplete(result.results.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The result is stored even when nothing was found, so the decode stage always sees
            // this stage's outcome.
            detectorTaskData.setDetectorResult(result);
            return detectorTaskData;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DqrStatisticsWrapper.getInstance().recordStageTime(ConsumingStage.Position, System.currentTimeMillis() - detectTime);
        }

        return null;
    }
}
