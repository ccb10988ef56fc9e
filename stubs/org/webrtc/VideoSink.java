// Stand-in for the WebRTC library's VideoSink (native media engine, not in this build).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
