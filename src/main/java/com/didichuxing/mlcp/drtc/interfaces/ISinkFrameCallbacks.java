package com.didichuxing.mlcp.drtc.interfaces;

import org.webrtc.VideoFrame;

/**
 * DRTC SDK interface offering callbacks for video frames
 */
public interface ISinkFrameCallbacks {
    /**
     * Callback to receive video frame
     */
    void onFrame(VideoFrame videoFrame);
}
