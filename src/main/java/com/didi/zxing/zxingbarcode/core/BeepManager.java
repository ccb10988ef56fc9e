/*
 * Plays a short beep from a raw resource and, optionally, a short vibration when a scan succeeds,
 * at most once per 200 ms. The constructor calls initialize, which prepares one MediaPlayer and
 * looks up the system vibrator. playBeepAndVibrate then uses both, gated by shouldPlayNow and by
 * the playBeep and vibrate flags. A player error or close releases the player and nulls it, and
 * beeps are then skipped until initialize runs again.
 */
package com.didi.zxing.zxingbarcode.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.didi.zxing.R;

import java.io.Closeable;

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = "BeepManager";

    public static final float BEEP_VOLUME = 0.10f;
    public static final long BEEP_INTERVAL_MS = 200L; // 播放开关的冷却时间

    public final Context appContext;
    public MediaPlayer mediaPlayer;
    public boolean playBeep = true;
    public boolean vibrate = false;

    public static final int VIBRATE_DURATION_MS = 200;
    public Vibrator vibrator;

    public long lastPlayTime = 0; //上次播放的时间

    public BeepManager(Context context) {
        appContext = context.getApplicationContext();
        initialize();
    }

    /**
     * Returns a prepared, non-looping player at 10% volume, or null when loading or preparing the
     * resource throws; in that case the failed player is released first. Try-with-resources closes
     * the descriptor after prepare.
     */
    public final synchronized MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.barcodebeep)) {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.setOnErrorListener(this);
            player.setLooping(false);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
        } catch (Exception e) {
            // 如果创建 MediaPlayer 失败，释放它
            player.release();
            return null;
        }
        return player;
    }

    /**
     * 节流
     */
    public final boolean shouldPlayNow() {
        // Example: with the last play at 1000 ms, a call at 1150 gives 150 < 200 and returns false
        // without moving lastPlayTime; a call at 1250 returns true and records 1250.
        if (SystemClock.elapsedRealtime() - lastPlayTime < BEEP_INTERVAL_MS) {
            return false;
        }
        lastPlayTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public synchronized void close() {
        try {
            // Once the player has been nulled, calling this again does nothing.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } finally {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void initialize() {
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(appContext);
        }

        if (vibrator == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 安卓12及以上
                VibratorManager vibratorManager = (VibratorManager) appContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
    }

    public boolean getPlayBeep() {
        return playBeep;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public synchronized void playBeepAndVibrate() {
        if (!shouldPlayNow()) {
            return;
        }
        // mediaPlayer is null when preparation failed or after close, and the beep is then
        // skipped.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // From API 26 a one-shot VibrationEffect is used; older releases take the plain duration
        // in milliseconds.
        if (vibrate && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // 播放过程中出现错误时，我们只能退出并禁用它
        close();
        // Returning true tells MediaPlayer the error was handled, so no completion callback
        // follows it.
        return true;
    }

}
