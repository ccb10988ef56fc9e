/*
 * Runs the decode stage by taking the candidate detections that an earlier stage stored in the
 * task data and trying each in turn until one decodes. For each candidate, tryDecode has the
 * Detector rebuild a sampling grid from its finder patterns and hands the bits to the Decoder.
 * When multi-detect is enabled and the detections are flagged as uncertain in order or pattern,
 * tryDecode also retries with pairs of finder patterns swapped. The first candidate that yields a
 * decoded result replaces the task's detector result with a one-entry MultiDetectorResult. The
 * elapsed time is recorded as the Decode stage even when an exception escapes.
 */
package com.didi.dqr.task.decoder;

import com.didi.dqr.DecodeOptions;
import com.didi.dqr.common.DecoderResult;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;
import com.didi.dqr.qrcode.decoder.Decoder;
import com.didi.dqr.qrcode.detector.Detector;
import com.didi.dqr.qrcode.detector.FinderPattern;
import com.didi.dqr.qrcode.detector.FinderPatternInfo;
import com.didi.dqr.statistics.ConsumingStage;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.dqr.task.base.DqrTask;
import com.didi.dqr.task.base.DqrTaskData;
import com.didi.dqr.task.base.DqrTaskType;
import com.didi.dqrutil.DqrConfigHelper;

import java.util.Map;

/**
 * Decoder task
 */
public class DecoderTask extends DqrTask {

    @Override
    public DqrTaskType getTaskType() {
        return DqrTaskType.TASK_DECODE;
    }

    @Override
    public DqrTaskData execute(DqrTaskData decoderTaskData) throws Exception {
        long decodeTime = System.currentTimeMillis();
        try {
            // Both the detector and the decoder are built once and reused for every candidate in
            // the loop.
            final Detector detector = new Detector(decoderTaskData.getBitmap().getBlackMatrix());
            final Decoder decoder = new Decoder();
            if (decoderTaskData.getDetectorResult() != null) {
                DqrTaskData resultTaskData = decoderTaskData;
                for (DetectorResult detectorResult : decoderTaskData.getDetectorResult().results) {
                    if (resultTaskData == null) {
                        break;
                    }
                    // tryDecode returns either the same task data object it was given, with its
                    // decoder result set, or null. The uncertainty flags are therefore read from
                    // the same MultiDetectorResult on every pass.
                    DqrTaskData resultData = tryDecode(detectorResult, detector, decoder, resultTaskData, resultTaskData.getDetectorResult().orderUncertain || resultTaskData.getDetectorResult().patternUncertain);
                    // A null return ends the loop at the next pass and becomes the value returned
                    // by execute.
                    if (resultData == null || !resultData.hasDecodedResult()) {
                        resultTaskData = resultData;
                    } else {
                        // 成功识别后返回
                        MultiDetectorResult result = new MultiDetectorResult();
                        result.addResult(detectorResult);
                        resultTaskData.setDetectorResult(result);
                        return resultTaskData;
                    }
                }
                // When no candidate decodes, this is the task data holding the last attempt's
                // decoder result, or null if an attempt failed.
                decoderTaskData = resultTaskData;
            }
            // With no detector result at all, the task data comes back untouched and no decoder
            // result is set.
            return decoderTaskData;
        } finally {
            DqrStatisticsWrapper.getInstance().recordStageTime(ConsumingStage.Decode, System.currentTimeMillis() - decodeTime);
        }
    }

    /**
     * Returns null when the candidate has no finder pattern info, or when an exception escapes the
     * retry loop or the single attempt.
     */
    public final DqrTaskData tryDecode(DetectorResult originResult, Detector detector, Decoder decoder, DqrTaskData decoderTaskData, boolean isMultiDetect) {
        try {
            FinderPatternInfo originInfo = originResult.finderPatternInfo;

            if (originInfo == null) {
                return null;
            }
            DecoderResult decoderResult = null;
            DetectorResult result = originResult;
            // Pass (0,0) uses the original order and later passes skip i == j. This visits (0,1),
            // (0,2), (1,0), (1,2), (2,0) and (2,1), so there are at most seven decode attempts and
            // each swap is tried twice.
            if (DqrConfigHelper.isMultiDetect() && isMultiDetect) {
                boolean isFirst = true;
                // 先按原始顺序定位，之后依次交换两个定位点重试，直到解出非空文本
                outer:
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (i == j && !isFirst) {
                            continue;
                        }
                        try {
                            if (isFirst) {
                                isFirst = false;
                                // Each attempt passes the detectParams of the result from the
                                // previous successful processing step, which starts from the
                                // original candidate's.
                                result = detector.processFinderPatternInfo(originInfo, result.detectParams);
                            } else {
                                FinderPattern[] finderPatternArray = swapPatterns(originInfo, i, j);
                                FinderPatternInfo finderPatternInfo = new FinderPatternInfo(finderPatternArray, true);
                                result = detector.processFinderPatternInfo(finderPatternInfo, result.detectParams);
                            }
                            decoderResult = decoder.decode(result.getBits(), decoderTaskData.getDecodeOptions().hints);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only non-empty text stops the search. A result with empty text lets the
                        // retries continue.
                        if (decoderResult != null && decoderResult.getText() != null && decoderResult.getText().length() > 0) {
                            break outer;
                        }
                    }
                }
            } else {
                FinderPatternInfo resultInfo = originInfo;
                // Outside multi-detect mode only a valid pattern set is decoded. Otherwise
                // decoderResult stays null and is still stored below.
                if (originInfo.valid) {
                    DetectorResult detectorResult = detector.processFinderPatternInfo(resultInfo, originResult.detectParams);
                    DecodeOptions decodeOptions = decoderTaskData.getDecodeOptions();
                    // When the task data carries no decode options, the hints fall back to null.
                    Map hints = decodeOptions != null ? decodeOptions.hints : null;
                    decoderResult = decoder.decode(detectorResult.getBits(), hints);
                }
            }

            // The result, which may be null, overwrites any decoder result already in the task
            // data.
            decoderTaskData.setDecoderResult(decoderResult);
            return decoderTaskData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the first three patterns into a new array, so the FinderPatternInfo's own array is
     * left unchanged, then swaps positions i and j. Example: [A, B, C] with i = 0 and j = 2 gives
     * [C, B, A]. Both indices must be in 0..2.
     */
    public final FinderPattern[] swapPatterns(FinderPatternInfo originInfo, int i, int j) {
        FinderPattern[] finderPatterns = new FinderPattern[3];
        System.arraycopy(originInfo.getPatterns(), 0, finderPatterns, 0, 3);
        FinderPattern temp = finderPatterns[i];
        finderPatterns[i] = finderPatterns[j];
        finderPatterns[j] = temp;
        return finderPatterns;
    }
}
