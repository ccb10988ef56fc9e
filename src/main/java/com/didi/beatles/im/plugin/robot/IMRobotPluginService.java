package com.didi.beatles.im.plugin.robot;

import com.didi.beatles.im.plugin.IMEmptyPluginService;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The robot plugin, under the id IMRobotBridge sends its messages with (3). Its messages have no
 * card of their own and it adds no entry to the "more" panel or the tab bar.
 */
@ServiceProvider(value = IMPluginService.class, alias = "3")
public class IMRobotPluginService extends IMEmptyPluginService {

    @Override
    public int getPluginId() {
        return 3;
    }
}
