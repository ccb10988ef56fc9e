package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didichuxing.sdk.alphaface.core.RendererDecorate;

/**
 * The liveness video of the page: the renderer records the preview while it runs. This keeps
 * when it started and stopped, its limits (longest time, largest upload on a mobile network or
 * Wi-Fi), and stops it when the page pauses.
 */
public class RecordHelper implements DefaultLifecycleObserver {

    public final Activity activity;
    public final RendererDecorate renderer;
    /** Longest recording in seconds, 0 for no limit. */
    public int maxTime;
    public long threshold4G;
    public long thresholdWifi;
    public boolean recording;
    public long startTime;
    public long stopTime;

    public RecordHelper(Activity activity, RendererDecorate renderer) {
        this.activity = activity;
        this.renderer = renderer;
    }

    public void setParams(int maxTime, long threshold4G, long thresholdWifi) {
        this.maxTime = maxTime;
        this.threshold4G = threshold4G;
        this.thresholdWifi = thresholdWifi;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        stopTime = 0;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        stopTime = System.currentTimeMillis();
        if (maxTime > 0 && stopTime - startTime > maxTime * 1000L) {
            stopTime = startTime + maxTime * 1000L;
        }
    }

    /** Drops the recording so far and starts again (a retry). */
    public void restartRecord() {
        recording = false;
        startTime = 0;
        stopTime = 0;
        startRecord();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        stopRecord();
    }
}
