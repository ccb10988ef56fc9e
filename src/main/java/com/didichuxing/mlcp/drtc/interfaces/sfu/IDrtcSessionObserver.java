package com.didichuxing.mlcp.drtc.interfaces.sfu;

import java.math.BigInteger;
import java.util.List;

import org.webrtc.PeerConnection;

/**
 * DRTC SDK interface offering observe callbacks for session
 */
public interface IDrtcSessionObserver extends IDrtcCallbacks {

    /**
     * @return Customized ICE servers.
     */
    List<PeerConnection.IceServer> getIceServers();

    /**
     * Does nothing by default; override it only to react to a resumed session.
     */
    default void onResumed() {

    }

    /**
     * Handle response session message
     *
     * @param message information body.
     */
    void onSessionMessage(final String message);

    /**
     * Handle reconnecting event
     */
    void onReconnecting2();

    /**
     * Leaved room and clean up.
     */
    void onLeave();

    /**
     * Handle joining
     */
    void onJoin(final String vccid);

    /**
     * Disconnected room and clean up.
     */
    void onTimeout();

    /**
     * Heartbeat of the session.
     */
    void onHeartbeat(final BigInteger session_id);

    /**
     * Required alongside getIceServers(); there is no default value.
     */
    PeerConnection.IceTransportsType getIceTransportsType();

    /**
     * When session is started up
     */
    default void onStarted() {

    }

    void onPublished(final String message);

    /**
     * The session id as text, unlike the BigInteger that onHeartbeat receives.
     */
    String getSessionIdValue();

}
