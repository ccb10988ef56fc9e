/*
 * Plays an audio file with a single MediaPlayer held in the player field, releasing any previous
 * player on each play call. Play returns right after starting or, when blocking is set, polls
 * until playback ends. A completion listener releases the player and clears the field, and the
 * object's monitor guards swaps of that field between play and the completion callback.
 */
package com.didi.speech.asr;

import android.media.MediaPlayer;

/**
 * 用于播放文件
 *
 */
public class MediaFilePlay  implements IPlay {
    public MediaPlayer player = null;
    public final boolean blocking ;
    public MediaFilePlay(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public int play(String path) {
        try
        {
            synchronized (this) {
                if (player != null) {
                    player.release();
                }
                player = new MediaPlayer();
            }
            player.setDataSource(path);
            player.prepare();
            player.setVolume(1f, 1f);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    synchronized (MediaFilePlay.this) {
                        // The identity check stops a late callback from an older player from
                        // releasing the newer one now held in the field.
                        if (player != null && player == arg0) {
                            player.reset();
                            player.release();
                            player = null;
                        }
                    }
                }
            });
            player.start();
            // Polls every 1 ms; the loop exits once the callback has cleared the field or the
            // player is no longer playing, and an interrupt ends the wait early.
            if(blocking){
                try {
                    while(true){
                        synchronized (this) {
                            if (player == null || !player.isPlaying()) {
                                break;
                            }
                        }
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isFinished() {
        boolean result = true;
        try {
            if (player != null) {
                result = !player.isPlaying();
            }
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int stop() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {

        }
        return 0;
    }
}
