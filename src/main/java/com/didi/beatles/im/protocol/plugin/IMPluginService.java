package com.didi.beatles.im.protocol.plugin;

import android.content.Context;
import android.view.View;

import com.didi.beatles.im.protocol.host.IMTabInvokeEnv;
import com.didi.beatles.im.protocol.model.IMExtendActionItem;
import com.didi.beatles.im.protocol.model.IMTabActionItem;

/**
 * A chat plugin, registered under its id: the card its messages show as and its entries in the
 * bottom bar.
 */
public interface IMPluginService {
    Class<? extends View> getMessageViewClazz();

    int getPluginId();

    /** The text standing for the plugin's messages in the session list. */
    String getMessageBracket(Context context);

    IMExtendActionItem getExtendActionItem(Context context);

    IMTabActionItem getTabActionItem(Context context, IMTabInvokeEnv env);
}
