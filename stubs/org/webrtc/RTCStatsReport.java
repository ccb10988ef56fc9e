// Stand-in for the WebRTC library's RTCStatsReport (native media engine, not in this build).
package org.webrtc;

public class RTCStatsReport {
}
