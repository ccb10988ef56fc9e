/*
 * Plain media settings: mode, audio send and receive, video, and a video source. Audio send and
 * receive are on and video is off by default. getInstance hands out one shared object, so changes
 * made through it are seen by every holder; create gives a fresh, independent set.
 */
package com.didichuxing.mlcp.drtc.models;

import com.didichuxing.mlcp.drtc.enums.DrtcMode;

/** What media a peer connection sends and receives. getInstance is the SDK-wide set. */
public class DrtcMediaConstraints {
    private static final DrtcMediaConstraints INSTANCE = new DrtcMediaConstraints();

    private DrtcMode mode;
    private boolean audioEnabled = true;
    private boolean audioReceiveEnabled = true;
    private boolean videoEnabled;
    /**
     * Untyped: whatever object a caller sets is returned as is.
     */
    private Object videoSource;

    public static DrtcMediaConstraints getInstance() {
        return INSTANCE;
    }

    public static DrtcMediaConstraints create() {
        return new DrtcMediaConstraints();
    }

    public DrtcMode getMode() { return mode; }
    public void setMode(DrtcMode mode) { this.mode = mode; }
    public boolean isAudioEnabled() { return audioEnabled; }
    public void setAudioEnabled(boolean audioEnabled) { this.audioEnabled = audioEnabled; }
    public boolean isAudioReceiveEnabled() { return audioReceiveEnabled; }
    public void setAudioReceiveEnabled(boolean audioReceiveEnabled) { this.audioReceiveEnabled = audioReceiveEnabled; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public void setVideoEnabled(boolean videoEnabled) { this.videoEnabled = videoEnabled; }
    public Object getVideoSource() { return videoSource; }
    public void setVideoSource(Object videoSource) { this.videoSource = videoSource; }
}
