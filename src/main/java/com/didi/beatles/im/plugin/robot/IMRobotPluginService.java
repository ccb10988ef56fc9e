package com.didi.beatles.im.plugin.robot;

import android.content.Context;
import android.view.View;

import com.didi.beatles.im.protocol.host.IMTabInvokeEnv;
import com.didi.beatles.im.protocol.model.IMExtendActionItem;
import com.didi.beatles.im.protocol.model.IMTabActionItem;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The robot plugin, under the id IMRobotBridge sends its messages with (3). Its messages have no
 * card of their own and it adds no entry to the "more" panel or the tab bar.
 */
@ServiceProvider(value = IMPluginService.class, alias = "3")
public class IMRobotPluginService implements IMPluginService {

    @Override
    public Class<? extends View> getMessageViewClazz() {
        return null;
    }

    @Override
    public int getPluginId() {
        return 3;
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
