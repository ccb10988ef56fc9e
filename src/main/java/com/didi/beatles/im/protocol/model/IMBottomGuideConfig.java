package com.didi.beatles.im.protocol.model;

/**
 * A hint shown over a bottom bar entry: which plugin and what text.
 */
public class IMBottomGuideConfig {
    public int pluginId;
    public String text;

    public IMBottomGuideConfig(int pluginId, String text) {
        this.pluginId = pluginId;
        this.text = text;
    }
}
