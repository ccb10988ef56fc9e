package com.didichuxing.mlcp.drtc.enums;

/**
 * Transaction type for SFU
 */
public enum DrtcTransactionType {

    /**
     * [Gateway root API] Create a session
     */
    create,
    /**
     * [Plugin handle API] Claim a plugin handle
     */
    claim,
    /**
     * [Plugin handle API] Attach to a plugin
     */
    attach,
    /**
     * [Plugin handle API] Detach from a plugin
     */
    detach,
    /**
     * [Plugin handle API] Send message to the plugin
     */
    message,
    /**
     * [Session root API] Destroy a session
     */
    destroy,
    /**
     * [Plugin handle API] Launching webrtc ice candidate
     */
    trickle,
    /**
     * [Plugin handle API] Launching plugin message
     */
    plugin_handle_message,
    /**
     * [Plugin handle API] Launching webrtc signaling message
     */
    plugin_handle_webrtc_message
}
