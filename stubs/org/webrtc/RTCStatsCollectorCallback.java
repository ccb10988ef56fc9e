// Stand-in for the WebRTC library's RTCStatsCollectorCallback (native media engine, not in this build).
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
