/*
 * Carries media constraints, a remote jsep and a success flag to a plugin handle; getOffer returns
 * that remote jsep. onSdp and onSdpResult ignore their results, so onError, which logs a warning,
 * is the only callback with an effect.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import org.json.JSONObject;

/** A remote jsep (offer or answer) to apply to a plugin handle's peer connection. */
public class PluginHandleWebRTCCallbacks implements IPluginHandleWebRTCCallbacks {
    private final DrtcMediaConstraints constraints;
    private final JSONObject jsep;
    private final boolean success;

    public PluginHandleWebRTCCallbacks(DrtcMediaConstraints constraints, JSONObject jsep, boolean success) {
        this.constraints = constraints;
        this.jsep = jsep;
        this.success = success;
    }

    @Override
    public void onSdp(String description) {
    }

    @Override
    public Boolean isSuccess() {
        // Returns the flag given at construction, boxed, so it is never null.
        return success;
    }

    @Override
    public void onSdpResult(JSONObject response, boolean needRenegotiation) {
    }

    @Override
    public DrtcMediaConstraints getMediaConstraints() {
        return constraints;
    }

    @Override
    public JSONObject getOffer() {
        return jsep;
    }

    @Override
    public void onError(String error) {
        android.util.Log.w("DrtcPluginJsep", error);
    }
}
