/*
 * Resolves the host service once: a provider registered through IMSpiServiceProvider wins,
 * otherwise DefaultHost is used, and the choice is cached for the process. DefaultHost handles two
 * actions: sending a plugin message into a session and opening a link.
 */
package com.didi.beatles.im.protocol.host;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.protocol.model.IMPluginMsgWrapper;
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider;

/**
 * The registered host service; without one, the chat's own host sends plugin messages and opens
 * links through the app's IMContext.
 */
public class IMHostLoader {
    private static IMHostService sHost;

    /**
     * Synchronized so that concurrent first calls create a single host; later calls return the
     * cached one.
     */
    public static synchronized IMHostService getHost() {
        if (sHost == null) {
            IMHostService registered = IMSpiServiceProvider.getService(IMHostService.class);
            sHost = registered != null ? registered : new DefaultHost();
        }
        return sHost;
    }

    public static class DefaultHost implements IMHostService {
        @Override
        public boolean invoke(String action, Object... args) {
            if ("send_plugin_message".equals(action) && args.length >= 2 && args[1] instanceof IMPluginMsgWrapper) {
                IMPluginMsgWrapper wrapper = (IMPluginMsgWrapper) args[1];
                long sid;
                // The wrapper's sessionId must be a decimal string: "123" gives 123, while null or
                // "abc" throws NumberFormatException and the action reports failure.
                try {
                    sid = Long.parseLong(wrapper.sessionId);
                } catch (NumberFormatException e) {
                    return false;
                }
                IMBusinessParam param = new IMBusinessParam();
                param.setSessionId(sid);
                // Unboxes args[0], so for this action it must be the business id as an Integer.
                param.setBusinessId((Integer) args[0]);
                IMManager.getInstance().getMessageModel().sendPluginMessage(wrapper.channel, wrapper.content, null,
                        wrapper.channel, param, null, null);
                return true;
            }
            if ("navigation".equals(action) && args.length >= 2 && args[1] instanceof String) {
                IMContext context = IMContextInfoHelper.getIMContext();
                // False when the app registered no IMContext or when its handLink declines the
                // link.
                return context != null && context.handLink(IMContextInfoHelper.getContext(), (String) args[1]);
            }
            return false;
        }
    }
}
