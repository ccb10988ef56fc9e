package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * Where a card leads, per platform.
 */
public class IMCommonLinkBody implements Serializable {
    public Link linkAndroid;

    public static class Link implements Serializable {
        public String link;
    }
}
