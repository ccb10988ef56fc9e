package com.didichuxing.dfbasesdk.utils;

import android.media.MediaPlayer;

/** Single player for the voice prompts of the detect pages. */
public class IMediaPlayer {
    private static final IMediaPlayer INSTANCE = new IMediaPlayer();
    private MediaPlayer player;

    public static IMediaPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays a raw resource of the app (the previous sound stops). */
    public synchronized void playRaw(int rawRes) {
        stop();
        android.content.Context context = com.didichuxing.dfbasesdk.AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        try {
            player = MediaPlayer.create(context, rawRes);
            if (player != null) {
                player.start();
            }
        } catch (RuntimeException e) {
            player = null;
        }
    }

    /** Plays a sound file (the previous sound stops). */
    public synchronized void playFile(String path) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    /** Listener told when the sound playing now ends. */
    public synchronized void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    /** Frees the player. */
    public synchronized void release() {
        stop();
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
