package com.didi.safety.onesdk.callback;

import java.util.Map;

/**
 * Lifecycle callbacks receive the part and phase they concern; onExtraInfo and onDuration default
 * to no-ops, so implementers may leave them out.
 */
public interface CameraStateCallback {
    void onStart(String part, String phase);

    void onStop(String part, String phase);

    void onError(String part, String phase);

    void onSuccess(String part, String phase);

    void onFailure(String part, String phase, String msg);

    void onPreview(String part, String phase);

    void onResume(String part, String phase);

    void onPause(String part, String phase);

    void onResult(Map<String, Object> result);

    default void onExtraInfo(Map<String, Object> extra) {
    }

    default void onDuration(String part, String phase, long durationMs) {
    }
}
