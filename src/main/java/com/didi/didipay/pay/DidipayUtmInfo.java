/*
 * Serializable holder for the four source-tracking fields of a payment request (app, scene,
 * channel, channelId), filled through setters or the nested Builder; DidipayTask reads them back
 * as utm keys and overwrites channel with checkstand.
 */
package com.didi.didipay.pay;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class DidipayUtmInfo implements Serializable {

    private String app;
    private String scene;
    private String channel;
    private String channelId;

    public String getApp() {
        return app;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getScene() {
        return scene;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @NonNull
    @Override
    public String toString() {
        return "DidipayUtmInfo{" +
                "app=" + app +
                ", scene=" + scene +
                ", channel=" + channel +
                ", channelId=" + channelId +
                '}';
    }

    /**
     * Every call on one Builder writes into the same object, and build returns that object rather
     * than a copy, so setting a field after build also changes the instance already returned; use
     * a new Builder for each object.
     */
    public final static class Builder {

        private DidipayUtmInfo instance = new DidipayUtmInfo();

        public DidipayUtmInfo build() {
            return instance;
        }

        public Builder sourceApp(String app) {
            instance.app = app;
            return Builder.this;
        }

        public Builder sourceScene(String scene) {
            instance.scene = scene;
            return Builder.this;
        }

        public Builder sourceChannel(String channel) {
            instance.channel = channel;
            return Builder.this;
        }

        public Builder sourceChannelId(String channelId) {
            instance.channelId = channelId;
            return Builder.this;
        }
    }
}
