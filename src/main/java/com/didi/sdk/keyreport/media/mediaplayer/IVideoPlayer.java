package com.didi.sdk.keyreport.media.mediaplayer;

import java.util.Map;

/** What a {@link VideoPlayerController} can ask of its player. */
public interface IVideoPlayer {
    void setUrl(String url, Map<String, String> headers);

    void start();

    void restart();

    void pause();

    void seekTo(long position);

    /** Whether a new start goes on from where the last playback of this URL stopped. */
    void continueFromLastPosition(boolean continueFromLastPosition);

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isCompleted();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void release();
}
