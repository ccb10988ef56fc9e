package com.didi.common.navigation.callback.navi;

/**
 * Told about traffic data meant for push.
 */
public interface ITrafficForPushListener {
}
