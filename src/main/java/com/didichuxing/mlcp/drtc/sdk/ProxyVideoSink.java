/*
 * Forwards each video frame to a swappable target sink and then to an optional frame listener. All
 * methods share the object lock, so changing the target or listener, or calling dispose, never
 * overlaps delivery of a frame. After dispose, frames are dropped until a new target or listener
 * is set.
 */
package com.didichuxing.mlcp.drtc.sdk;

import com.didichuxing.mlcp.drtc.interfaces.ISinkFrameCallbacks;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ProxyVideoSink  implements VideoSink {
    public VideoSink target;
    public ISinkFrameCallbacks listener;
    @Override
    synchronized public void onFrame(VideoFrame videoFrame) {
        if(target != null){
            target.onFrame(videoFrame);
        }
        if(listener != null){
            listener.onFrame(videoFrame);
        }
    }

    synchronized public void setTarget(VideoSink target) {
        this.target = target;
    }

    synchronized public void dispose(){
        target = null;
        listener = null;
    }

    synchronized public void setListener(ISinkFrameCallbacks listener){
        this.listener = listener;
    }
}
