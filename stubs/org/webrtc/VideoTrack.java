// Stand-in for the WebRTC library's VideoTrack (native media engine, not in this build).
package org.webrtc;

public class VideoTrack {
}
