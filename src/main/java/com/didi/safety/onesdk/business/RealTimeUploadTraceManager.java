/*
 * Tracks one real-time upload attempt at a time and reports it once, as an immutable snapshot.
 * startTrace builds a Trace from the server config values and works out which media are required.
 * The synchronized setters then fill in recording, media, upload and pending-result details on the
 * current trace. endTrace, or an unusable config at start, finalizes the trace through flushTrace,
 * which marks it finished, hands a Snapshot to the provider's bury point and clears currentTrace.
 * After that, getCurrentTrace returns null, so later setters and endTrace do nothing until the
 * next startTrace; a second startTrace replaces an unfinished trace without reporting it.
 */
package com.didi.safety.onesdk.business;

final class RealTimeUploadTraceManager {
    public final RealTimeUploadTracker.BuryPointProvider buryPointProvider;
    /**
     * Null when no trace is active; flushTrace resets it after reporting.
     */
    public Trace currentTrace;

    public RealTimeUploadTraceManager(RealTimeUploadTracker.BuryPointProvider buryPointProvider) {
        this.buryPointProvider = buryPointProvider;
    }

    /**
     * Example: realtimeConfig " 1 " trims to "1", so realtimeEnabled is true; with domestic on and
     * global off, needVideo1 is true and needVideo2 false. A null or empty config becomes
     * "missing" and the trace is flushed at once with errorCode "failure" and status
     * "SERVER_REALTIME_CONFIG_MISSING".
     */
    public synchronized void startTrace(String scene, String realtimeConfig, String globalConfig,
                                 boolean domesticApolloEnabled, boolean globalApolloEnabled) {
        Trace trace = new Trace();
        trace.scene = scene;
        trace.realtimeConfig = normalizeConfigValue(realtimeConfig);
        trace.globalConfig = normalizeConfigValue(globalConfig);
        trace.domesticEnabled = domesticApolloEnabled;
        trace.globalEnabled = globalApolloEnabled;
        trace.realtimeEnabled = "1".equals(trace.realtimeConfig);
        trace.needVideo1 = trace.realtimeEnabled && trace.domesticEnabled;
        trace.needVideo2 = trace.realtimeEnabled && trace.globalEnabled;
        // Stored before the config check so that an immediate flush also resets currentTrace to
        // null instead of leaving the previous trace in place.
        currentTrace = trace;

        // An unusable server config ends the trace right away
        String configErrorCode = toConfigErrorCode(trace.realtimeConfig);
        if (configErrorCode != null) {
            // Only a config of "0" counts as skipped; missing or invalid values are reported as
            // failures.
            trace.errorCode = "SERVER_REALTIME_DISABLED".equals(configErrorCode) ? "skipped" : "failure";
            trace.status = configErrorCode;
            flushTrace(trace);
        }
    }

    /**
     * The caller's codes are kept unless a pending failure exists or a "success" lacks required
     * media; other caller codes pass through unchanged.
     */
    public synchronized void endTrace(String errorCode, String status) {
        Trace trace = getCurrentTrace();
        if (trace == null) {
            return;
        }
        String expectedFailure = "EXPECTED_MEDIA_MISSING";
        // Ready flags start at -1, so without setPendingResult reporting 1, a realtime-enabled
        // trace always counts as missing media. Example: realtimeEnabled true and originalPicReady
        // still -1 turns "success" into "failure" with EXPECTED_MEDIA_MISSING.
        boolean expectedMediaFail = (trace.needVideo1 && trace.video1Ready != 1)
                || (trace.needVideo2 && trace.video2Ready != 1)
                || (trace.realtimeEnabled && trace.originalPicReady != 1);
        // A pending failure wins even over a caller's own failure, replacing its status with the
        // stored reason.
        if ("failure".equals(trace.pendingStatus)) {
            errorCode = "failure";
            status = trace.pendingReason;
        } else if ("success".equals(errorCode) && expectedMediaFail) {
            errorCode = "failure";
            status = expectedFailure;
        }
        trace.errorCode = errorCode;
        trace.status = status;
        flushTrace(trace);
    }

    /**
     * Only "video1" and "video2" are recognized; any other scene is ignored.
     */
    public synchronized void markVideoRecorded(String scene) {
        Trace trace = getCurrentTrace();
        if (trace == null) {
            return;
        }
        if ("video1".equals(scene)) {
            trace.video1Recorded = true;
        } else if ("video2".equals(scene)) {
            trace.video2Recorded = true;
        }
    }

    public synchronized void setUploadInfo(String uploadUrl, String uploadMessage) {
        Trace trace = getCurrentTrace();
        if (trace == null) {
            return;
        }
        trace.uploadUrl = uploadUrl;
        trace.uploadMessage = uploadMessage;
    }

    /**
     * Later calls for the same scene overwrite earlier values; unknown scenes are ignored, leaving
     * sizes at their -1 default.
     */
    public synchronized void setMediaInfo(String scene, String path, String hash, long size) {
        Trace trace = getCurrentTrace();
        if (trace == null) {
            return;
        }
        if ("video1".equals(scene)) {
            trace.video1Path = path;
            trace.video1Hash = hash;
            trace.video1Size = size;
        } else if ("video2".equals(scene)) {
            trace.video2Path = path;
            trace.video2Hash = hash;
            trace.video2Size = size;
        } else if ("original_pic".equals(scene)) {
            trace.originalPicPath = path;
            trace.originalPicHash = hash;
            trace.originalPicSize = size;
        }
    }

    /**
     * The ready flags always take the latest call's values, while the pending status only stops
     * changing once it is "failure".
     */
    public synchronized void setPendingResult(String errorCode, String reason,
                                       int video1Ready, int video2Ready, int originalPicReady) {
        Trace trace = getCurrentTrace();
        if (trace == null) {
            return;
        }
        // The first recorded failure is kept
        if (!"failure".equals(trace.pendingStatus)) {
            trace.pendingStatus = errorCode;
            trace.pendingReason = reason;
        }
        trace.video1Ready = video1Ready;
        trace.video2Ready = video2Ready;
        trace.originalPicReady = originalPicReady;
    }

    /**
     * Expects a value already passed through normalizeConfigValue; a null return, only for "1",
     * means realtime upload is configured on.
     */
    public static String toConfigErrorCode(String configValue) {
        if ("missing".equals(configValue)) {
            return "SERVER_REALTIME_CONFIG_MISSING";
        }
        if (!isValidConfigValue(configValue)) {
            return "SERVER_REALTIME_CONFIG_INVALID";
        }
        return "0".equals(configValue) ? "SERVER_REALTIME_DISABLED" : null;
    }

    public static boolean isValidConfigValue(String configValue) {
        return "0".equals(configValue) || "1".equals(configValue);
    }

    public static String normalizeConfigValue(String configValue) {
        // A whitespace-only value trims to an empty string, which is then reported as invalid
        // rather than missing.
        return configValue == null || configValue.length() == 0 ? "missing" : configValue.trim();
    }

    public final Trace getCurrentTrace() {
        if (currentTrace == null || currentTrace.finished) {
            return null;
        }
        return currentTrace;
    }

    /**
     * Called under the manager's lock from startTrace and endTrace. The finished flag is set
     * before reporting, so a second call for the same trace returns early and reports nothing.
     */
    public final void flushTrace(Trace trace) {
        if (trace.finished) {
            return;
        }
        trace.finished = true;
        try {
            BuryPoint buryPoint = buryPointProvider == null ? null : buryPointProvider.get();
            if (buryPoint != null) {
                buryPoint.reportRealTimeUpload(new Snapshot(trace));
            }
        } catch (Throwable ignore) {
        } finally {
            // Cleared only if no newer trace has replaced this one in the meantime.
            if (currentTrace == trace) {
                currentTrace = null;
            }
        }
    }

    /**
     * Copies every Trace field except finished at flush time, so the reported values don't change
     * if the mutable Trace is modified afterwards.
     */
    public static final class Snapshot {
        public final String scene;
        public final String realtimeConfig;
        public final String globalConfig;
        public final boolean domesticEnabled;
        public final boolean globalEnabled;
        public final boolean needVideo1;
        public final boolean realtimeEnabled;
        public final boolean needVideo2;
        public final boolean video1Recorded;
        public final boolean video2Recorded;
        public final String video1Path;
        public final String video1Hash;
        public final long video1Size;
        public final String video2Path;
        public final String video2Hash;
        public final long video2Size;
        public final String originalPicPath;
        public final String originalPicHash;
        public final long originalPicSize;
        public final String pendingStatus;
        public final String pendingReason;
        public final int video1Ready;
        public final int video2Ready;
        public final int originalPicReady;
        public final String uploadUrl;
        public final String uploadMessage;
        public final String status;
        public final String errorCode;

        public Snapshot(Trace trace) {
            scene = trace.scene;
            realtimeConfig = trace.realtimeConfig;
            globalConfig = trace.globalConfig;
            domesticEnabled = trace.domesticEnabled;
            globalEnabled = trace.globalEnabled;
            needVideo1 = trace.needVideo1;
            realtimeEnabled = trace.realtimeEnabled;
            needVideo2 = trace.needVideo2;
            video1Recorded = trace.video1Recorded;
            video2Recorded = trace.video2Recorded;
            video1Path = trace.video1Path;
            video1Hash = trace.video1Hash;
            video1Size = trace.video1Size;
            video2Path = trace.video2Path;
            video2Hash = trace.video2Hash;
            video2Size = trace.video2Size;
            originalPicPath = trace.originalPicPath;
            originalPicHash = trace.originalPicHash;
            originalPicSize = trace.originalPicSize;
            pendingStatus = trace.pendingStatus;
            pendingReason = trace.pendingReason;
            video1Ready = trace.video1Ready;
            video2Ready = trace.video2Ready;
            originalPicReady = trace.originalPicReady;
            uploadUrl = trace.uploadUrl;
            uploadMessage = trace.uploadMessage;
            status = trace.status;
            errorCode = trace.errorCode;
        }
    }

    /**
     * Mutable state for one attempt, created only inside this class. Sizes and ready flags use -1
     * for "not set", and endTrace treats only a ready value of 1 as ready.
     */
    public static final class Trace {
        public String scene;
        public String realtimeConfig;
        public String globalConfig;
        public boolean domesticEnabled;
        public boolean globalEnabled;
        public boolean needVideo1;
        public boolean realtimeEnabled;
        public boolean needVideo2;
        public boolean video1Recorded;
        public boolean video2Recorded;
        public String video1Path;
        public String video1Hash;
        public long video1Size = -1L;
        public String video2Path;
        public String video2Hash;
        public long video2Size = -1L;
        public String originalPicPath;
        public String originalPicHash;
        public long originalPicSize = -1L;
        public String pendingStatus;
        public String pendingReason;
        public int video1Ready = -1;
        public int video2Ready = -1;
        public int originalPicReady = -1;
        public String uploadUrl;
        public String uploadMessage;
        public String status;
        public String errorCode;
        public boolean finished;

        private Trace() {}
    }
}
