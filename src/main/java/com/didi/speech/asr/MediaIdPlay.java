/*
 * Plays one resource at a time through a static MediaPlayer shared by all callers, releasing any
 * previous player before creating the next one, and reports the end of playback through
 * PlayCallback.
 */
package com.didi.speech.asr;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaIdPlay {

    public static MediaPlayer player = null;

    public static final void playResource(Context ctx, Object mediaId,
                                          final PlayCallback playCallback) {
        try {
            if (mediaId == null) {
                return;
            }
            if (player != null) {
                player.release();
                player = null;
            }
            // The id is turned into text and parsed, so an Integer or a numeric String both work;
            // a non-numeric id, or a null player from create, throws into the catch, which still
            // calls onPlayDone.
            player = MediaPlayer.create(ctx,
                    Integer.parseInt("" + mediaId));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    if (player != null) {
                        player.reset();
                        player.release();
                        player = null;
                    }
                    if (playCallback != null) {
                        playCallback.onPlayDone();
                    }
                }
            });
            player.start();
        } catch (Exception e) {
            if (playCallback != null) {
                playCallback.onPlayDone();
            }
        }
    }

    /**
     * Releases only while playing, and the callback is not invoked here.
     */
    public static void stopPlayer() {
        try {
            if (player != null && player.isPlaying()) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
