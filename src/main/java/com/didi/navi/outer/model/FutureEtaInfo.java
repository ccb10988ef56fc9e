/*
 * Carries one future ETA sample: a millisecond timestamp kept as a String, and the remaining drive
 * time in seconds.
 */
package com.didi.navi.outer.model;

import androidx.annotation.Keep;

/**
 * 未来eta信息组
 */
@Keep
public class FutureEtaInfo {

    public String timeStamp;  //当前系统毫秒级
    public int eta; //剩余行驶时间，单位为秒

    @Override
    public String toString() {
        return "FutureEtaInfo{" +
                "timeStamp='" + timeStamp + '\'' +
                ", eta=" + eta +
                '}';
    }
}
