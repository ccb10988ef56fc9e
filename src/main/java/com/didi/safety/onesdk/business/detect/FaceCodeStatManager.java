/*
 * Counts the per-frame result codes of one face capture and sends one summary to a BuryPoint.
 * start resets every field for a new session on the single shared instance. onFrameResult counts
 * codes while started, and the onFallback methods record fallback. report sends the summary at
 * most once per start. Only sessions started with isRandom true track timing, the moved-out
 * tracker and fallback, and only they report; counting happens in both modes.
 */
package com.didi.safety.onesdk.business.detect;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.model.RandomPositionParam;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FaceCode 采集引导页面异常统计<br/>
 */
public final class FaceCodeStatManager {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FALLBACK = "fallback";
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_INTERRUPT = "interrupt";

    /**
     * Marker for "not set", used for fallbackType and startTime and as the fallback type in
     * non-fallback reports.
     */
    public static final int NO_INDEX = -1;

    public static final FaceCodeStatManager INSTANCE = new FaceCodeStatManager();

    public static FaceCodeStatManager getInstance() {
        return INSTANCE;
    }

    /**
     * compareAndSet on this flag lets only the first report call after start send, even across
     * threads.
     */
    public final AtomicBoolean reported = new AtomicBoolean(false);

    public FaceMovedOutStrictTracker tracker;
    public int type;
    public BuryPoint buryPoint;
    public int[] counts;
    public RandomPositionParam randomParam;
    public boolean started;
    public boolean enabled;
    public boolean fallbackRequested;
    public boolean fallbackTriggered;
    public int fallbackType;
    public long startTime;

    /**
     * Insertion order fixes the key order; index 3 is read before 2. Indexes 8–12 and 20 are not
     * reported, and in a 19-slot session getCount(19) gives 0.
     */
    public final Map<String, Integer> getFaceCodeStats() {
        Map<String, Integer> stats = new LinkedHashMap<>();
        stats.put("noFaceCount", getCount(0));
        stats.put("notCenterCount", getCount(1));
        stats.put("tooCloseCount", getCount(3));
        stats.put("tooFarCount", getCount(2));
        stats.put("wrongPoseCount", getCount(4));
        stats.put("blurCount", getCount(6));
        stats.put("faceCoverCount", getCount(5));
        stats.put("tooDarkCount", getCount(7));
        stats.put("randomErrorCount", getCount(13));
        stats.put("randomOverCount", getCount(14));
        stats.put("tooCloseNewCount", getCount(15));
        stats.put("tooFarNewCount", getCount(16));
        stats.put("notFrontCount", getCount(17));
        stats.put("multipleFacesCount", getCount(18));
        stats.put("yawErrorCount", getCount(19));
        return stats;
    }

    public int[] getCounts() {
        return counts;
    }

    /**
     * Out of range or before start, the count is 0 instead of an exception.
     */
    public final int getCount(int index) {
        if (counts == null || index < 0 || index >= counts.length) {
            return 0;
        }
        return counts[index];
    }

    public void increaseCount(int index) {
        if (counts != null && index >= 0 && index < counts.length) {
            counts[index]++;
        }
    }

    public void start(int type, boolean isRandom, RandomPositionParam randomParam, BuryPoint buryPoint) {
        this.type = type;
        this.randomParam = randomParam == null ? new RandomPositionParam() : randomParam;
        this.buryPoint = buryPoint;
        // Random sessions get 21 slots and others 19; frame code -1 goes into the last slot, index
        // 20 or 18.
        this.counts = new int[isRandom ? 21 : 19];
        this.tracker = new FaceMovedOutStrictTracker();
        this.fallbackRequested = false;
        this.fallbackTriggered = false;
        this.fallbackType = NO_INDEX;
        // Left at -1 so the first frame of a random session stores the real start time.
        this.startTime = NO_INDEX;
        this.reported.set(false);
        this.enabled = isRandom;
        this.started = true;
    }

    /** The detection has ended: later frames are no longer counted. */
    public void finish() {
        // Clears only started; the counts stay readable for report.
        started = false;
    }

    /**
     * These three codes are reported as "interrupt" and every other non-success code as "fail".
     */
    public final boolean isFailureError(OneSdkError error) {
        return error.code == OneSdkError.ERROR_700001.code ||
                error.code == OneSdkError.ERROR_700022.code ||
                error.code == OneSdkError.ERROR_700062.code;
    }

    public void onFallbackRequested() {
        if (!enabled) {
            return;
        }
        fallbackRequested = true;
    }

    public void onFallbackTriggered(int detectStateCode) {
        if (!enabled) {
            return;
        }
        this.fallbackTriggered = true;
        this.fallbackType = mapFallbackType(detectStateCode);
    }

    public void onFrameResult(int code) {
        if (!started) {
            return;
        }
        if (enabled) {
            if (startTime < 0) {
                startTime = System.currentTimeMillis();
            }
            tracker.onFrame(code);
        }
        // Non-negative codes are counted at their own index if it is in range; negative codes
        // other than -1 are ignored.
        if (code >= 0) {
            increaseCount(code);
        } else if (code == -1) {
            if (counts.length > 0) {
                increaseCount(counts.length - 1);
            }
        }
    }

    public void report(OneSdkError error, BuryPoint buryPoint) {
        // The BuryPoint given to start replaces the argument, which is used only when start had
        // none.
        if (this.buryPoint != null) {
            buryPoint = this.buryPoint;
        }
        if (!enabled || error == null || buryPoint == null) {
            return;
        }

        if (reported.compareAndSet(false, true)) {
            try {
                // A requested fallback counts as success whatever the error. For example, error
                // 700001 after onFallbackRequested reports "fallback" if a fallback was triggered,
                // or "success" if not.
                boolean isSuccess = fallbackRequested || error.code == OneSdkError.ERROR_100000.code;
                String flowStatus;
                if (isSuccess) {
                    flowStatus = fallbackTriggered ? STATUS_FALLBACK : STATUS_SUCCESS;
                } else {
                    flowStatus = isFailureError(error) ? STATUS_INTERRUPT : STATUS_FAIL;
                }
                long endT = System.currentTimeMillis();
                // With no frames seen, start equals end and the reported duration is 0.
                long startT = startTime <= 0 ? endT : startTime;
                // Success sends code 1 with no message; fallbackType is sent only for "fallback".
                // The two flags mark any no-face (index 0) and any multiple-face (index 18)
                // frames.
                buryPoint.reportCollpgFacecodeStat(
                        isSuccess ? 1 : error.code,
                        isSuccess ? null : error.message,
                        type,
                        startT,
                        endT,
                        randomParam,
                        getFaceCodeStats(),
                        flowStatus,
                        STATUS_FALLBACK.equals(flowStatus) ? fallbackType : NO_INDEX,
                        getCount(0) > 0 ? 1 : 0,
                        getCount(18) > 0 ? 1 : 0,
                        tracker.getOutcome());
            } catch (Throwable e) {
                // 无关紧要
            }
        }
    }

    /**
     * Codes 4 and 19 both map to 8, and 5–7 pass through; any other code, such as 3, gives -1.
     */
    public final int mapFallbackType(int detectStateCode) {
        switch (detectStateCode) {
            case 4:
            case 19:
                return 8;
            case 5:
            case 6:
            case 7:
                return detectStateCode;
            default:
                return -1;
        }
    }

    /**
     * 记录人脸异常后是否又恢复到正常状态
     */
    public static final class FaceMovedOutStrictTracker {

        public boolean faceMovedOut;
        public int outcome;

        /**
         * Private, so only FaceCodeStatManager creates trackers, one for each start.
         */
        private FaceMovedOutStrictTracker() {
        }

        public int getOutcome() {
            return outcome;
        }

        /**
         * Code 0 is the normal frame; 13, 14 and any other value are neither counted nor normal.
         */
        public final boolean isCountedCode(int code) {
            return code == -1
                    || (code >= 1 && code <= 12)
                    || (code >= 15 && code <= 19);
        }

        /**
         * outcome becomes 1 once a normal frame follows any counted code and never goes back,
         * since faceMovedOut is not cleared. For example, codes 1, 1, 0 give 1, while 0, 13, 0
         * give 0.
         */
        public void onFrame(int code) {
            if (code == 0) {
                if (faceMovedOut) {
                    outcome = 1;
                }
                return;
            }
            if (isCountedCode(code)) {
                faceMovedOut = true;
            }
        }

    }
}
