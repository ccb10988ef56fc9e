/*
 * Turns recording, cropping, zipping and encryption events into calls on a single
 * RealTimeUploadTraceManager, mapping exceptions and message text to fixed error codes. Most
 * methods take a traceStarted flag and return early when it is false, and most catch and swallow
 * any Throwable so that tracing does not break the caller. Extra error details go straight to the
 * BuryPoint that the provider supplies. A trace is started as domestic or global, then collects
 * media info and zip results as pending data, and is finished by reportEncryptResult,
 * reportFailure, reportZipException or reportFlowAbort.
 */
package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.callback.RecordCallback;

import java.io.File;

public final class RealTimeUploadTracker {
    /**
     * The prefixes are added by toDataZipException and toImageCropException, and
     * reportZipException reads them back to tell which stage a message came from.
     */
    public static final String DATA_ZIP_EXCEPTION_PREFIX = "REALTIME_DATA_ZIP_EXCEPTION:";
    public static final String IMAGE_CROP_EXCEPTION_PREFIX = "REALTIME_IMAGE_CROP_EXCEPTION:";
    public static final int INVALID_VALUE = -1;

    public interface BuryPointProvider {
        BuryPoint get();
    }

    public final BuryPointProvider buryPointProvider;
    public final RealTimeUploadTraceManager traceManager;
    /**
     * Set by the first recorder-busy report so that later ones are dropped. Only reset() clears
     * it, and starting a trace does not.
     */
    public boolean busyReported;

    public RealTimeUploadTracker(BuryPointProvider buryPointProvider) {
        this.buryPointProvider = buryPointProvider;
        this.traceManager = new RealTimeUploadTraceManager(buryPointProvider);
    }

    /**
     * The || short-circuits, so ApolloHolder is asked only when enabled is false.
     */
    public static boolean isDomesticEnabled(boolean enabled) {
        return enabled || ApolloHolder.isDomesticApolloEnabled();
    }

    public static boolean isGlobalEnabled(boolean enabled) {
        return enabled || ApolloHolder.isGlobalApolloEnabled();
    }

    /**
     * apolloValue becomes the realtime config, so it alone decides whether the manager closes the
     * trace at once. serverValue is only recorded as the global config.
     */
    public void startDomesticTrace(String apolloValue, String serverValue) {
        startTrace("domestic", apolloValue, serverValue,
                ApolloHolder.isDomesticRealtimeEnabled(),
                ApolloHolder.isDomesticApolloEnabled());
    }

    /**
     * The channel id is the realtime config. The global config is "1" or "0" from needVideo2Upload
     * when traceStarted is true, and null otherwise, which the manager records as "missing".
     */
    public void startGlobalTrace(String channelId, boolean traceStarted,
                                 boolean needVideo2Upload) {
        startTrace("global", channelId,
                traceStarted ? (needVideo2Upload ? "1" : "0") : null,
                ApolloHolder.isGlobalRealtimeEnabled(),
                ApolloHolder.isGlobalApolloEnabled());
    }

    public void markVideoRecorded(boolean traceStarted, String sceneId) {
        if (!traceStarted) {
            return;
        }
        try {
            traceManager.markVideoRecorded(toVideoKey(sceneId));
        } catch (Throwable ignore) {
        }
    }

    public void reportRecordResult(boolean traceStarted,
                                   RecordCallback.RecordResult result,
                                   String sceneId) {
        if (!traceStarted) {
            return;
        }
        try {
            File file = null;
            // Only the first file is looked at. A null result, an empty list, a non-regular file
            // or a zero-length file all record EMPTY_FILE with size 0, and any other file records
            // success with its length.
            if (result != null && result.files != null && !result.files.isEmpty()) {
                file = result.files.get(0);
            }
            if (file == null || !file.isFile() || file.length() <= 0L) {
                setMediaInfo(true, toVideoKey(sceneId), "failure", "EMPTY_FILE", 0L);
            } else {
                setMediaInfo(true, toVideoKey(sceneId), "success", null, file.length());
            }
        } catch (Throwable ignore) {
        }
    }

    public void reportRecordFailure(boolean traceStarted, String sceneId, Throwable error) {
        if (!traceStarted) {
            return;
        }
        // A size of -1 marks that no file was measured. An id that is not a known video maps to
        // "unknown" and is ignored.
        setMediaInfo(traceStarted, toVideoKey(sceneId), "failure", toRecordErrorCode(error), -1L);
    }

    public void reportCropFailure(boolean traceStarted) {
        // The crop detail goes to the bury point even when traceStarted is false, and only the
        // trace update honours the flag.
        reportCropException("裁剪图片异常");
        setMediaInfo(traceStarted, "original_pic", "failure", "CROP_FAILED", -1L);
    }

    public void reportDataZipException(boolean traceStarted, Throwable error) {
        // The message contains the encryption marker, so mapZipErrorCode always yields
        // ENCRYPT_FAILED for this path.
        reportFailure(traceStarted, "dataZip加密异常,error=" + getErrorMessage(error));
    }

    public void reportZipWriteFailure(boolean traceStarted, String message) {
        // A message containing the entry marker gives ZIP_ENTRY_WRITE_FAILED, and any other or
        // null message gives ZIP_WRITE_FAILED. A failure stored here wins at endTrace over any
        // later success.
        setPendingResult(traceStarted, "failure", message != null && message.contains("条目") ? "ZIP_ENTRY_WRITE_FAILED" : "ZIP_WRITE_FAILED", -1, -1, -1);
    }

    public void reportZipCreateFailure(boolean traceStarted) {
        setPendingResult(traceStarted, "failure", "ZIP_CREATE_FAILED", -1, -1, -1);
    }

    /**
     * At most one RECORDER_BUSY entry is written until reset(). busyReported is set only when
     * traceStarted is true.
     */
    public void reportRecorderBusy(boolean traceStarted) {
        try {
            if (!traceStarted || busyReported) {
                return;
            }
            busyReported = true;
            setMediaInfo(traceStarted, "video2", "skipped", "RECORDER_BUSY", -1L);
        } catch (Throwable ignore) {
        }
    }

    public void reportRecordStartFailure(boolean traceStarted, String sceneId, Throwable error) {
        if (!traceStarted) {
            return;
        }
        // The check is case-insensitive, so a message containing "HEVC" selects HEVC_INIT_FAILED.
        String errorCode = isHevcError(error) ? "HEVC_INIT_FAILED" : "RECORD_START_FAILED";
        setMediaInfo(traceStarted, toVideoKey(sceneId), "failure", errorCode, -1L);
    }

    public void reportZipResult(boolean traceStarted,
                                boolean originalPicReady,
                                boolean video2Ready,
                                boolean video1Ready) {
        // Stores a pending success with readiness values of 1 or 0, from which endTrace may later
        // turn a success into EXPECTED_MEDIA_MISSING.
        setPendingResult(traceStarted, "success", null,
                video2Ready ? 1 : 0,
                video1Ready ? 1 : 0,
                originalPicReady ? 1 : 0);
    }

    public void reportZipException(boolean traceStarted, String message) {
        String errorCode;
        // The prefix selects the branch. For example, toDataZipException(new IOException("disk
        // full")) reports "disk full" as the detail and ends with status ZIP_WRITE_FAILED. An
        // earlier pending failure still replaces the status with its own reason.
        if (message != null && message.startsWith(DATA_ZIP_EXCEPTION_PREFIX)) {
            reportDataZipError(message.substring(DATA_ZIP_EXCEPTION_PREFIX.length()));
            errorCode = "ZIP_WRITE_FAILED";
            setPendingResult(traceStarted, "failure", "ZIP_WRITE_FAILED", -1, -1, -1);
        } else if (message != null && message.startsWith(IMAGE_CROP_EXCEPTION_PREFIX)) {
            reportCropException("裁剪图片异常,error="
                    + message.substring(IMAGE_CROP_EXCEPTION_PREFIX.length()));
            errorCode = "CROP_FAILED";
            setMediaInfo(traceStarted, "original_pic", "failure", "CROP_FAILED", -1L);
        } else {
            reportDataZipError(message == null || message.length() == 0
                    ? "dataZip处理异常" : message);
            errorCode = "ZIP_WRITE_FAILED";
            setPendingResult(traceStarted, "failure", "ZIP_WRITE_FAILED", -1, -1, -1);
        }
        endTrace(traceStarted, "failure", errorCode);
    }

    public void reportEncryptResult(boolean traceStarted, File encryptedFile) {
        try {
            // A missing, non-regular or empty file ends the trace through reportFailure, and its
            // fixed message maps to ENCRYPT_FAILED. Otherwise the trace ends as success, which the
            // manager can still turn into a failure.
            if (encryptedFile == null || !encryptedFile.isFile()
                    || encryptedFile.length() <= 0L) {
                reportFailure(traceStarted, "dataZip加密结果无效");
                return;
            }
            setUploadResult(traceStarted, "success", null);
            endTrace(traceStarted, "success", null);
        } catch (Throwable ignore) {
        }
    }

    public void reportOriginalPic(boolean traceStarted, byte[] originalPic) {
        if (!traceStarted) {
            return;
        }
        // A null or empty array records NO_BEST_PIC with size 0, and otherwise the size is the
        // byte count.
        boolean hasOriginalPic = originalPic != null && originalPic.length > 0;
        setMediaInfo(traceStarted, "original_pic",
                hasOriginalPic ? "success" : "failure",
                hasOriginalPic ? null : "NO_BEST_PIC",
                hasOriginalPic ? originalPic.length : 0L);
    }

    public void reportFailure(boolean traceStarted, String message) {
        // The mapped code is used both as the upload message and as the final status.
        String errorCode = mapZipErrorCode(message);
        setUploadResult(traceStarted, "failure", errorCode);
        endTrace(traceStarted, "failure", errorCode);
    }

    public void reportTimeout() {
        // traceStarted is passed as true, so this touches whichever trace the manager has open.
        // The timeout code is also reported to the bury point.
        setMediaInfo(true, "video2", "failure", "RTS_TIMEOUT", -1L);
        reportError(OneSdkError.ERROR_700211.code, null);
    }

    public void reportFlowAbort(OneSdkError abortError) {
        try {
            // ERROR_700001 gives USER_CANCELLED, ERROR_100000 gives FLOW_ENDED_BEFORE_MEDIA_FINAL,
            // and null or any other error gives FLOW_ABORTED. No traceStarted check is needed
            // because the manager ignores the call when no trace is open.
            String errorCode = abortError != null && abortError.code == OneSdkError.ERROR_700001.code
                    ? "USER_CANCELLED"
                    : abortError != null && abortError.code == OneSdkError.ERROR_100000.code
                    ? "FLOW_ENDED_BEFORE_MEDIA_FINAL"
                    : "FLOW_ABORTED";
            traceManager.endTrace("failure", errorCode);
        } catch (Throwable ignore) {
        }
    }

    public void reset() {
        busyReported = false;
    }

    public final void startTrace(String scene, String realtimeConfig, String globalConfig,
                            boolean domesticApolloEnabled, boolean globalApolloEnabled) {
        try {
            traceManager.startTrace(scene, realtimeConfig, globalConfig,
                    domesticApolloEnabled, globalApolloEnabled);
        } catch (Throwable ignore) {
        }
    }

    public final void setUploadResult(boolean traceStarted, String uploadUrl, String uploadMessage) {
        if (!traceStarted) {
            return;
        }
        try {
            traceManager.setUploadInfo(uploadUrl, uploadMessage);
        } catch (Throwable ignore) {
        }
    }

    public final void setPendingResult(boolean traceStarted, String errorCode, String reason,
                                  int video1Ready, int video2Ready, int originalPicReady) {
        if (!traceStarted) {
            return;
        }
        try {
            traceManager.setPendingResult(errorCode, reason,
                    video1Ready, video2Ready, originalPicReady);
        } catch (Throwable ignore) {
        }
    }

    public final void setMediaInfo(boolean traceStarted, String sceneId, String path,
                              String hash, long size) {
        if (!traceStarted) {
            return;
        }
        try {
            traceManager.setMediaInfo(sceneId, path, hash, size);
        } catch (Throwable ignore) {
        }
    }

    public final void endTrace(boolean traceStarted, String errorCode, String status) {
        if (!traceStarted) {
            return;
        }
        // Unlike the other forwarders, this one does not catch exceptions thrown by the manager.
        traceManager.endTrace(errorCode, status);
    }

    public static String toImageCropException(Throwable error) {
        return IMAGE_CROP_EXCEPTION_PREFIX + getErrorMessage(error);
    }

    public static String toDataZipException(Throwable error) {
        return DATA_ZIP_EXCEPTION_PREFIX + getErrorMessage(error);
    }

    public final void reportDataZipError(String message) {
        reportError(OneSdkError.ERROR_700213.code, message);
    }

    public final void reportCropException(String message) {
        try {
            BuryPoint buryPoint = getBuryPoint();
            if (buryPoint != null) {
                buryPoint.reportAllErrorCodeDetail(message);
            }
        } catch (Throwable ignore) {
        }
    }

    public final void reportError(int errorCode, String message) {
        try {
            BuryPoint buryPoint = getBuryPoint();
            if (buryPoint != null) {
                buryPoint.reportAllErrorCodeMessage(errorCode, message);
            }
        } catch (Throwable ignore) {
        }
    }

    public final BuryPoint getBuryPoint() {
        try {
            // Returns null when there is no provider or when the provider throws, so callers only
            // need a null check.
            return buryPointProvider == null ? null : buryPointProvider.get();
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static String mapZipErrorCode(String message) {
        // The checks run in order, so a message containing both the encryption marker and the
        // path-empty marker maps to ENCRYPT_FAILED. Null or unmatched text gives DATA_ZIP_INVALID.
        if (message == null) {
            return "DATA_ZIP_INVALID";
        }
        if (message.contains("加密")) {
            return "ENCRYPT_FAILED";
        }
        if (message.contains("路径为空")) {
            return "DATA_ZIP_PATH_EMPTY";
        }
        if (message.contains("不存在")) {
            return "DATA_ZIP_FILE_MISSING";
        }
        return "DATA_ZIP_INVALID";
    }

    public static String getErrorMessage(Throwable error) {
        // A null error gives "unknown", and an empty or null message falls back to the class's
        // simple name, so new IllegalStateException() gives "IllegalStateException".
        if (error == null) {
            return "unknown";
        }
        String message = error.getMessage();
        return message == null || message.length() == 0 ? error.getClass().getSimpleName() : message;
    }

    public static boolean isHevcError(Throwable error) {
        String message = getErrorMessage(error).toLowerCase();
        return message.contains("video/hevc") || message.contains("hevc");
    }

    public static String toRecordErrorCode(Throwable error) {
        return isHevcError(error) ? "HEVC_INIT_FAILED" : "RECORD_CALLBACK_FAILED";
    }

    /**
     * Any other id, including null, maps to "unknown", which the manager's setters ignore.
     */
    public static String toVideoKey(String sceneId) {
        return "syncVideo1".equals(sceneId) ? "video1"
                : "syncVideo2".equals(sceneId) ? "video2" : "unknown";
    }
}
