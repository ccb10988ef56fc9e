package com.didi.beatles.im.common;

public class IMChatHelper {
    /** The longest voice message, in milliseconds. */
    public static final long AUDIO_RECORD_MAX_DURATION = 60 * 1000L;
}
