package com.didi.common.navigation.callback.navi;

/**
 * Told when the car goes over the speed limit.
 */
public interface IOverSpeedListener {
}
