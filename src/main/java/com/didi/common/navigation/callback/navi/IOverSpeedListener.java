package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.OverSpeedInfo;

/**
 * Told when the car goes over the speed limit.
 */
public interface IOverSpeedListener {
    void onOverSpeed(OverSpeedInfo overSpeedInfo);
}
