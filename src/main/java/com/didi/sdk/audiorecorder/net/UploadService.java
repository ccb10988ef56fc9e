package com.didi.sdk.audiorecorder.net;

import com.didi.sdk.audiorecorder.model.UploadResponse;

import java.util.Map;

/**
 * Posts one audio file upload (a multipart form built from params) to url.
 */
public interface UploadService {

    interface Callback {
        void onSuccess(UploadResponse response);

        void onFailed();
    }

    void post(String url, Map<String, Object> params, Callback callback);
}
