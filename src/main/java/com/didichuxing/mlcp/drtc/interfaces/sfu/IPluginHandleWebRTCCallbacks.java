package com.didichuxing.mlcp.drtc.interfaces.sfu;

import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import org.json.JSONObject;

/**
 * DRTC SDK interface offering callbacks when plugin handle WebRTC messages
 */
public interface IPluginHandleWebRTCCallbacks extends IDrtcCallbacks {

    /**
     * This method will be notified when the plugin service send WebRTC Event.
     *
     * @param description the session description
     */
    void onSdp(final String description);

    /**
     * Get the call result. (accept/reject...)
     *
     * @return success(true).
     */
    Boolean isSuccess();

    /**
     * This is from the subscriber.
     *
     * @param response    JSON object data.
     * @param useAudioVad if use audio vad
     */
    void onSdpResult(final JSONObject response, boolean useAudioVad);

    /**
     * This is to the subscriber.
     *
     * @return offeringOptions the offering options
     */
    DrtcMediaConstraints getMediaConstraints();

    /**
     * This method will get video JSON object of WebRTC Offer.
     */
    JSONObject getOffer();

}
