package com.didichuxing.dfbasesdk.utils;

import android.media.MediaPlayer;

/** Single player for the voice prompts of the detect pages. */
public class IMediaPlayer {
    private static final IMediaPlayer INSTANCE = new IMediaPlayer();
    private MediaPlayer player;

    public static IMediaPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
