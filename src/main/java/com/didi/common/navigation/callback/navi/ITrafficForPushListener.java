package com.didi.common.navigation.callback.navi;

/**
 * Told about traffic data meant for push.
 */
public interface ITrafficForPushListener {
    /** Returns whether the data was taken. */
    boolean onTrafficForPush(long trafficTime, byte[] data);
}
