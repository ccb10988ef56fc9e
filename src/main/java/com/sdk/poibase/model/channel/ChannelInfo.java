package com.sdk.poibase.model.channel;

import java.io.Serializable;

/** A search channel the user picked: the page its url opens. */
public class ChannelInfo implements Serializable {

    public String url;

    public ChannelInfo() {
    }

    public ChannelInfo(String url) {
        this.url = url;
    }
}
