/*
 * Plays liveness-detection guide clips bundled as raw resources through one MediaPlayer.
 * getRawResourceId maps a Detector action type to its clip. playRawResource loads a clip and
 * starts it after asynchronous preparation. playNextOnCompletion queues the clip for a given type
 * to play when the current one ends. After release, playRawResource returns early until
 * playNextOnCompletion creates a new player.
 */
package com.didi.security.diface.fpp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.didi.security.diface.R;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.megvii.livenessdetection.Detector;

public class IMediaPlayer {

    public Context context;
    public MediaPlayer mediaPlayer;

    public IMediaPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    public void release() {
        context = null;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playRawResource(int rawId) {
        if (mediaPlayer == null) {
            return;
        }
        // Setting a data source needs an idle player, so any current clip is stopped first.
        mediaPlayer.reset();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        // A start rejected with IllegalStateException is logged rather than thrown
                        // out of the prepared callback.
                        IMediaPlayer.this.mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        LogUtils.logException(e);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three yaw variants share one clip, and any type not listed here returns -1.
     */
    public int getRawResourceId(Detector.DetectionType type) {
        switch (type) {
            case POS_PITCH:
                return R.raw.onesdk_face_meglive_pitch_down;
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
            case POS_YAW:
                return R.raw.onesdk_face_meglive_yaw;
            case MOUTH:
                return R.raw.onesdk_face_meglive_mouth_open;
            case BLINK:
                return R.raw.onesdk_face_meglive_eye_blink;
        }
        return -1;
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void playNextOnCompletion(final Detector.DetectionType type) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The listener is removed right after the next clip is requested, so the chained clip's
        // own completion does not start it again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playRawResource(getRawResourceId(type));
                mediaPlayer.setOnCompletionListener(null);
            }
        });
    }
}
