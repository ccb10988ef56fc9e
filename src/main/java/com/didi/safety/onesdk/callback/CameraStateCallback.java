/*
 * Declares a listener contract in which every method is an empty default, so calling a callback
 * that an implementation does not override has no effect. The first group reports lifecycle events
 * as part and phase strings, plus a message or a millisecond duration. The later group passes
 * camera details as strings or maps, and several parameter names do not match what their method
 * names suggest.
 */
package com.didi.safety.onesdk.callback;

import java.util.Map;

/**
 * Lifecycle callbacks receive the part and phase they concern; the camera reports its set-up
 * (open, sizes, zoom, parameters). Every callback defaults to a no-op, so implementers take only
 * the ones they need.
 */
public interface CameraStateCallback {
    default void onStart(String part, String phase) {
    }

    default void onStop(String part, String phase) {
    }

    default void onError(String part, String phase) {
    }

    default void onSuccess(String part, String phase) {
    }

    default void onFailure(String part, String phase, String msg) {
    }

    default void onPreview(String part, String phase) {
    }

    default void onResume(String part, String phase) {
    }

    default void onPause(String part, String phase) {
    }

    /**
     * result and extra arrive as untyped maps, so an implementation must cast each value itself.
     */
    default void onResult(Map<String, Object> result) {
    }

    default void onExtraInfo(Map<String, Object> extra) {
    }

    default void onDuration(String part, String phase, long durationMs) {
    }

    default void onCameraOpen(String cameraId, String cameraFacing) {
    }

    default void onPictureSize(String durationFormatter, String size) {
    }

    default void onActiveArea(String activeSize, String size) {
    }

    default void onActiveSize(String activeSize, String size) {
    }

    default void onCameraParams(Map<String, Object> map) {
    }

    default void onPreviewSize(String durationFormatter, String previewWidth, String previewHeight) {
    }

    default void onZoom(String previewWidth, String currentZoom) {
    }

    default void onSettingTime(String maxZoom, String value, long settingTime) {
    }

    default void onMaxZoom(String maxZoom, String value) {
    }

    default void onMethodCall(String methodName, String value) {
    }

    default void onCameraInfo(Map<String, Object> map) {
    }
}
