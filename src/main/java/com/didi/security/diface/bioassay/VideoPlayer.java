/*
 * Plays raw video or audio resources through one MediaPlayer, preparing each clip asynchronously
 * and starting it once it is prepared. A completion listener, when set, is wrapped so that it
 * fires once and then unregisters itself. release() frees the player and sets the field to null,
 * after which playRawResource does nothing until setCompletionListener creates a new player.
 */
package com.didi.security.diface.bioassay;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.didichuxing.dfbasesdk.utils.LogUtils;

class VideoPlayer {

    public Context context;
    public MediaPlayer mediaPlayer;

    public VideoPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    public void release() {
        // Keeps only the application context after release, so the context passed to the
        // constructor is no longer held; a null context stays null.
        context = context == null ? null : context.getApplicationContext();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void setCompletionListener(final MediaPlayer.OnCompletionListener completionListener) {
        // Recreates the player if release() cleared it, so this is the call that makes a released
        // VideoPlayer usable again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Unregisters itself before delegating, so the callback runs once per
                // registration; call setCompletionListener again before each clip to be told
                // again.
                mediaPlayer.setOnCompletionListener(null);
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
    }

    public void playRawResource(int rawId) {
        if (mediaPlayer == null) {
            return;
        }
        // Puts the player back to idle so setDataSource is allowed even if a clip is playing or
        // has finished.
        mediaPlayer.reset();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        // start() can throw IllegalStateException if the player's state changed
                        // after preparation, so the exception is logged instead of propagated.
                        VideoPlayer.this.mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        LogUtils.logException(e);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A missing resource or a data-source error is printed and that clip is skipped.
            e.printStackTrace();
        }
    }
}
