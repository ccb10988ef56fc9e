/*
 * Gson fills the public fields from the result JSON, and fields missing from it keep their Java
 * defaults. The five fields initialised to -1 therefore read -1 when the server did not send them,
 * while the rest read 0 or false.
 */
package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Result of risk_god_new_init_config (gson model): the cards to capture and the capture settings
 * under the newer field names.
 */
public class InitConfigResp2 implements Serializable {
    public int buried;
    public int secure;
    public Card[] cards;
    public int waterMarking;
    public int videoLength;
    public int readyTime;
    public float dectConf;
    public int retryTimes;
    public int timeOutSec;
    /**
     * A value of -1 here means the answer left the setting out; 0 means it was sent as zero.
     */
    public int delayedFocusTime = -1;
    public int detectDownTime = -1;
    public double offsetX;
    public double offsetY;
    public double screenCheckRate = -1;
    public double videoCompressRate = -1;
    public double screenPicCompressRate = -1;
    public float clearPicProportion;
    public boolean enableNewDetect;
    public boolean failCaseSwitch;
    public boolean successCaseSwitch;
    public boolean standardTimeoutSwitch;

    public Card[] getCards() {
        // When cards is absent, each call returns a fresh empty array, so loops need no null
        // check. Otherwise the array itself is returned, so changing it changes this object.
        return cards != null ? cards : new Card[0];
    }

    public int getWaterMarking() {
        return waterMarking;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public int getReadyTime() {
        return readyTime;
    }

    public float getDectConf() {
        return dectConf;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public int getDelayedFocusTime() {
        return delayedFocusTime;
    }

    public int getDetectDownTime() {
        return detectDownTime;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getScreenCheckRate() {
        return screenCheckRate;
    }

    public double getVideoCompressRate() {
        return videoCompressRate;
    }

    public double getScreenPicCompressRate() {
        return screenPicCompressRate;
    }

    public float getClearPicProportion() {
        return clearPicProportion;
    }
}
