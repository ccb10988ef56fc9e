// Stand-in for the WebRTC library's VideoFrame (native media engine, not in this build).
package org.webrtc;

public class VideoFrame {
}
