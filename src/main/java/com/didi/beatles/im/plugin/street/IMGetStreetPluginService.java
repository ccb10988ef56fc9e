package com.didi.beatles.im.plugin.street;

import android.content.Context;
import android.view.View;

import com.didi.beatles.im.protocol.host.IMTabInvokeEnv;
import com.didi.beatles.im.protocol.model.IMExtendActionItem;
import com.didi.beatles.im.protocol.model.IMTabActionItem;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The street-view plugin. It is registered without an id, so no chat's plugin list reaches it;
 * its messages have no card of their own and it adds no entry to the "more" panel or the tab bar.
 */
@ServiceProvider(IMPluginService.class)
public class IMGetStreetPluginService implements IMPluginService {

    @Override
    public Class<? extends View> getMessageViewClazz() {
        return null;
    }

    @Override
    public int getPluginId() {
        return 0;
    }

    @Override
    public String getMessageBracket(Context context) {
        return "";
    }

    @Override
    public IMExtendActionItem getExtendActionItem(Context context) {
        return null;
    }

    @Override
    public IMTabActionItem getTabActionItem(Context context, IMTabInvokeEnv env) {
        return null;
    }
}
