package com.didi.beatles.im.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Chat settings the server sends: the "easter eggs" (an animation shown when a message holds one
 * of their words).
 */
public class IMConfig extends IMBaseResponse {
    public List<EggsInfo> eggs;

    public static class EggsInfo implements Serializable {
        public List<String> keywords;
        public String icon;
        public int duration;
    }
}
