package com.didi.sdk.keyreport.media.mediaplayer;

/** States of a {@link VideoPlayer}, as its controller shows them. */
public enum PlayerState {
    STATE_ERROR,
    STATE_IDLE,
    STATE_PREPARING,
    STATE_PREPARED,
    STATE_PLAYING,
    STATE_PAUSED,
    /** Playing, but waiting for data. */
    STATE_BUFFERING_PLAYING,
    /** Paused while waiting for data. */
    STATE_BUFFERING_PAUSED,
    STATE_COMPLETED
}
