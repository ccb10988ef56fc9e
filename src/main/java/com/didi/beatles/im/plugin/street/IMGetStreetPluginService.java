package com.didi.beatles.im.plugin.street;

import com.didi.beatles.im.plugin.IMEmptyPluginService;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The street-view plugin. It is registered without an id, so no chat's plugin list reaches it;
 * its messages have no card of their own and it adds no entry to the "more" panel or the tab bar.
 */
@ServiceProvider(IMPluginService.class)
public class IMGetStreetPluginService extends IMEmptyPluginService {

    @Override
    public int getPluginId() {
        return 0;
    }
}
