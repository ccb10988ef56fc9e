package com.didi.beatles.im.access.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat settings one business registered.
 */
public class IMBusinessConfig {
    private final int businessId;
    private ConfigLoadListener configListener;
    private ConfigLoadListener.IMConfigIMChatPageRightIconCallBack showIcon;
    private ConfigLoadListener.IMConfigIMChatPageVoiceCallBack voiceIcon;
    private final List<Integer> plugins = new ArrayList<>();

    public IMBusinessConfig(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setConfigListener(ConfigLoadListener listener) {
        configListener = listener;
    }

    public ConfigLoadListener getConfigListener() {
        return configListener;
    }

    public void setConfigShowIcon(ConfigLoadListener.IMConfigIMChatPageRightIconCallBack callBack) {
        showIcon = callBack;
    }

    public void setConfigVoiceIcon(ConfigLoadListener.IMConfigIMChatPageVoiceCallBack callBack) {
        voiceIcon = callBack;
    }

    public void registerPlugin(int pluginId) {
        if (!plugins.contains(pluginId)) {
            plugins.add(pluginId);
        }
    }
}
