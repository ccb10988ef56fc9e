package com.didi.beatles.im.plugin;

import android.content.Context;
import android.view.View;

import com.didi.beatles.im.protocol.host.IMTabInvokeEnv;
import com.didi.beatles.im.protocol.model.IMExtendActionItem;
import com.didi.beatles.im.protocol.model.IMTabActionItem;
import com.didi.beatles.im.protocol.plugin.IMPluginService;

/**
 * A plugin whose messages have no card of their own and that adds no entry to the "more" panel
 * or the tab bar; only its id is its own.
 */
public abstract class IMEmptyPluginService implements IMPluginService {

    @Override
    public Class<? extends View> getMessageViewClazz() {
        return null;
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
