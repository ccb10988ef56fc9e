package com.didichuxing.mlcp.drtc.sdk;

import com.didichuxing.mlcp.drtc.core.DrtcSessionServer;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDrtcPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;

import java.math.BigInteger;

/**
 * A plugin attached to the signalling session. Messages go through the session server; media
 * (offers, remote descriptions) needs the WebRTC engine, which this build does not carry, so those
 * requests fail through their callbacks.
 */
public class DrtcPluginHandle {
    public static final String ERROR_NO_MEDIA_ENGINE = "WebRTC engine not available";

    private final DrtcSessionServer server;
    private final BigInteger id;
    private final IDrtcPluginCallbacks callbacks;

    public DrtcPluginHandle(DrtcSessionServer server, BigInteger id, IDrtcPluginCallbacks callbacks) {
        this.server = server;
        this.id = id;
        this.callbacks = callbacks;
    }

    public BigInteger getId() {
        return id;
    }

    public IDrtcPluginCallbacks getCallbacks() {
        return callbacks;
    }

    public void sendMessage(IPluginHandleSendMessageCallbacks message) {
        server.sendPluginMessage(this, message);
    }

    public void createOffer(IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        webrtcCallbacks.onError("[E] create offer failed: " + ERROR_NO_MEDIA_ENGINE);
        webrtcCallbacks.onSdp(null);
    }

    public void handleRemoteJsep(IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        webrtcCallbacks.onError("[E] remote jsep not applied: " + ERROR_NO_MEDIA_ENGINE);
    }
}
