package com.didi.beatles.im.plugin;

import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.protocol.host.IMHostLoader;
import com.didi.beatles.im.protocol.host.IMHostService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The app's chat host: plugin messages and links go as the chat's own host sends them; a text that
 * is not stored ("send_text_message_not_insert_db": content, sent time, extra, callback) goes
 * through the chat page that is open, and fails when none is.
 */
@ServiceProvider(IMHostService.class)
public class IMHostServiceImpl extends IMHostLoader.DefaultHost {

    @Override
    public boolean invoke(String action, Object... args) {
        if ("send_text_message_not_insert_db".equals(action)) {
            IMPluginSendListener page = IMHostProxy.getInstance().getPluginSendListener();
            if (page == null || args.length < 4 || !(args[0] instanceof String)) {
                return false;
            }
            long sentTime = args[1] instanceof Long ? (Long) args[1] : 0L;
            IMAccessSendMessageCallback callback = args[3] instanceof IMAccessSendMessageCallback
                    ? (IMAccessSendMessageCallback) args[3] : null;
            page.sendPluginTextMessageNotInsertDb((String) args[0], 0, sentTime, args[2], callback);
            return true;
        }
        return super.invoke(action, args);
    }
}
