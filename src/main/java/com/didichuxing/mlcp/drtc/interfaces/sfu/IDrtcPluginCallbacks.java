package com.didichuxing.mlcp.drtc.interfaces.sfu;

import android.content.Context;

import com.didichuxing.mlcp.drtc.enums.DrtcCameraType;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.sdk.DrtcPluginHandle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * DRTC SDK interface offering callbacks for SFU plugins
 */
public interface IDrtcPluginCallbacks extends IDrtcCallbacks {

    /**
     * Optional hook: the default returns null, so an implementation that needs frames delivered to
     * a sink must override it.
     */
    default VideoSink getVideoSink() {
        return null;
    }

    default void onCameraChanged(DrtcCameraType cameraType) {

    }

    default void onData(Object data) {

    }

    /**
     * The default returns null; an implementation that shares an EGL context must override it.
     */
    default EglBase.Context getEglContext() {
        return null;
    }

    /**
     * The hooks from here through onMessageText do nothing by default, so an implementation
     * overrides only the events it handles.
     */
    default void onObject(Object data) {

    }

    default void onProgress(int progress) {

    }

    default void onReady() {

    }

    default void onRemoteTrack(VideoTrack videoTrack) {

    }

    /**
     * The stream is held weakly and may already be collected, so check get() for null before each
     * use and keep no strong reference that would hold it alive.
     */
    default void onMediaStream(WeakReference<MediaStream> mediaStream) {

    }

    default void onMessageText(String text) {

    }

    /**
     * Required: unlike the hooks above, this has no default body.
     */
    DrtcPluginRoleType getRoleType();

    /**
     * @return plugin type
     */
    DrtcSupportedPlugins getPluginType();

    /**
     * @return plugin id
     */
    String getPluginId();

    /**
     * Trigger plugin handle
     *
     * @param jsonMessage json message
     * @param jsepObj     JSEP object
     * @param handleObj   handle object
     */
    void onHandle(JSONObject jsonMessage, JSONObject jsepObj, DrtcPluginHandle handleObj);

    /**
     * @return plugin available status
     */
    boolean isActive();

    /**
     * @return plugin available status
     */
    Boolean isEnabled();

    /**
     * @return application context
     */
    Context getAppContext();

    /**
     * Handle ICE connection state changes
     */
    void onIceStateChanged(final PeerConnection.IceConnectionState state);

    /**
     * Hang up connection
     */
    void onHangup();

    /**
     * Stop plugin handle
     */
    void onStop();

    /**
     * Start plugin handle
     */
    void onStart();

    /**
     * Insert handle object
     */
    void onHandleCreated(DrtcPluginHandle handleObj);

    /**
     * Event handler for error message.
     *
     * @param errMsg the error message
     */
    void onErrorMessage(String errMsg);

    /**
     * Close the WebRTC connection
     */
    void onClose();

}
