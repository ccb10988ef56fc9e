/*
 * Turns a RecordResult into one POST to the business's upload URL and reports the outcome through
 * a single UploadListener. Every failure path, whether a synchronous check or a server or network
 * answer, goes through notifyFail, which raises the result's retryCount before telling the
 * listener. On success the local file is deleted first, and then onSuccess fires.
 */
package com.didi.sdk.audiorecorder.helper;

import androidx.annotation.NonNull;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.model.UploadResponse;
import com.didi.sdk.audiorecorder.net.UploadService;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Uploads recorded files through the business's UploadService, one request per file. A file is
 * deleted once the server accepted it (errno 0).
 */
public class AudioUploader {

    /** The request failed (no answer); the task can be retried. */
    public static final int ERROR_REQUEST_FAILED = 8;
    /** The server answered with a non-zero errno. */
    public static final int ERROR_SERVER_REJECTED = 9;
    /** The file is gone or empty. */
    public static final int ERROR_FILE_INVALID = 10;

    public interface UploadListener {
        void onSuccess(RecordResult result);

        void onFail(RecordResult result, int errorCode, Throwable errorMsg);
    }

    private final AudioRecordContext mRecordContext;
    private volatile UploadListener mUploadListener;

    public AudioUploader(@NonNull AudioRecordContext recordContext) {
        mRecordContext = recordContext;
    }

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    public void upload(final RecordResult result) {
        // Checked before any request: a missing, non-regular or zero-length file fails at once,
        // synchronously on the caller's thread.
        if (result.file == null || !result.file.isFile() || result.file.length() == 0) {
            notifyFail(result, ERROR_FILE_INVALID, new IllegalStateException("invalid audio file " + result.file));
            return;
        }
        // Asked for on every upload. A null service is reported as a request failure, so the task
        // stays retryable.
        UploadService service = mRecordContext.getUploadService();
        if (service == null) {
            notifyFail(result, ERROR_REQUEST_FAILED, new IllegalStateException("no upload service"));
            return;
        }
        service.post(mRecordContext.getUploadUrl(), buildParams(result), new UploadService.Callback() {
            @Override
            public void onSuccess(UploadResponse response) {
                // Only errno 0 counts as accepted. A null response or any other errno is a
                // rejection, and the file stays on disk.
                if (response != null && response.errno == 0) {
                    // A failed delete is only logged; the success is still reported.
                    if (!result.file.delete()) {
                        LogUtil.log("AudioUploader -> uploaded file not deleted: ", String.valueOf(result.file));
                    }
                    UploadListener listener = mUploadListener;
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                } else {
                    notifyFail(result, ERROR_SERVER_REJECTED, new IllegalStateException(
                            response == null ? "empty response" : "errno " + response.errno + ": " + response.errmsg));
                }
            }

            @Override
            public void onFailed() {
                notifyFail(result, ERROR_REQUEST_FAILED, new IllegalStateException("request failed"));
            }
        });
    }

    private Map<String, Object> buildParams(RecordResult result) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the device's default time zone, while the business's offset is sent as its
        // own utc_offset field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Map<String, Object> params = new HashMap<>();
        params.put("token", mRecordContext.getUserToken());
        params.put("oid", mRecordContext.getOrderIds());
        params.put("utc_offset", mRecordContext.getUtcOffsetInMinutes());
        // The File object itself goes into the map; how it is sent is up to the UploadService.
        params.put("voice_file", result.file);
        params.put("file_size", result.file.length());
        params.put("voice_length", result.getDuration());
        params.put("start_time", format.format(new Date(result.startTime)));
        params.put("end_time", format.format(new Date(result.endTime)));
        params.put("lang", mRecordContext.getLanguage());
        params.put("caller", mRecordContext.getCaller());
        params.put("business_id", mRecordContext.getBusinessId());
        params.put("extra_info", mRecordContext.getExtraJson());
        return params;
    }

    private void notifyFail(RecordResult result, int code, Throwable error) {
        // Raised for every kind of failure, including an invalid file, so AudioRecordManager's
        // retry limit counts all of them.
        result.retryCount++;
        LogUtil.log("AudioUploader -> upload failed " + result + ", code " + code, error);
        UploadListener listener = mUploadListener;
        if (listener != null) {
            listener.onFail(result, code, error);
        }
    }
}
