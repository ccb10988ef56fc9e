package com.didi.beatles.im.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.common.audio.IMRecorderManager;

/**
 * The chat's one voice player, and the proximity sensor that moves playing to the earpiece.
 */
public class IMBtsAudioHelper {
    public static final int CHANNEL_SPEAKER = 0;
    public static final int CHANNEL_EARPIECE = 1;

    private static final IMBtsAudioPlayer PLAYER = new IMBtsAudioPlayer();
    private static SensorEventListener sSensorListener;

    public static void play(String path, IMBtsAudioPlayer.OnAudioPlayingListener listener) {
        PLAYER.play(path, listener);
    }

    public static void stopPlaying() {
        PLAYER.stop();
    }

    public static boolean isPlaying() {
        return PLAYER.isPlaying();
    }

    /** Drops a voice recording in progress. */
    public static void cancelRecording() {
        IMRecorderManager.getInstance().cancelCurrent();
    }

    public static void initSensorModle(final IMBtsAudioPlayer.onVoiceChannelChangeListener listener) {
        releaseSensorModle();
        if (!IMContextInfoHelper.getAudioConfig().useSensor()) {
            return;
        }
        SensorManager manager = (SensorManager) IMContextInfoHelper.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            return;
        }
        sSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                boolean near = event.values.length > 0 && event.values[0] < event.sensor.getMaximumRange();
                PLAYER.setSpeakerOn(!near);
                if (listener != null) {
                    listener.onVoiceChannelChanged(near ? CHANNEL_EARPIECE : CHANNEL_SPEAKER);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        manager.registerListener(sSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void releaseSensorModle() {
        if (sSensorListener == null) {
            return;
        }
        SensorManager manager = (SensorManager) IMContextInfoHelper.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(sSensorListener);
        }
        sSensorListener = null;
    }
}
