/*
 * Holds the answer's code and message, the cards, and numeric capture settings with getters.
 * Fields absent from the JSON keep their Java defaults: captureIntervalMs, totalTimeoutSec and the
 * three scale fields read -1, the rest read 0, false or null. The switch booleans and
 * exitCaseOptions have no getters and are read as fields.
 */
package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Answer of risk_god_init_config (the data of the SafetyResponse envelope, gson model): the cards
 * to capture and the capture settings.
 */
public class InitConfigResponseData implements Serializable {
    public int code;
    public String message;
    /** 0 switches verbose reporting on. */
    public int buried;
    /** 0 switches reporting on. */
    public int secure;
    public Card[] cards;
    public int orientation;
    public int retryCount;
    public int frameCount;
    public float qualityScore;
    public int maxAttempts;
    public int timeoutMs;
    /**
     * A value of -1 marks a setting the answer left out, while 0 is a value actually sent.
     */
    public int captureIntervalMs = -1;
    public int totalTimeoutSec = -1;
    public double scaleX = -1;
    public double scaleY = -1;
    public double scaleZ = -1;
    public double scoreMin;
    public double scoreMax;
    public float motionThreshold;
    public boolean enableNewDetect;
    public boolean failCaseSwitch;
    public boolean successCaseSwitch;
    public boolean standardTimeoutSwitch;
    public boolean exitCaseSwitch;
    public String[] exitCaseOptions;

    public int getCode() {
        return code;
    }

    public Card[] getCards() {
        // Never null: an absent cards list yields a new empty array, so a loop over it simply does
        // nothing.
        return cards != null ? cards : new Card[0];
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getCaptureIntervalMs() {
        return captureIntervalMs;
    }

    public int getTotalTimeoutSec() {
        return totalTimeoutSec;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getScaleZ() {
        return scaleZ;
    }

    public double getScoreMin() {
        return scoreMin;
    }

    public double getScoreMax() {
        return scoreMax;
    }

    public float getMotionThreshold() {
        return motionThreshold;
    }
}
