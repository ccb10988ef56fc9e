package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * One common word offered in the chat: the user's own (type 1) or a quick reply from the config
 * (type 2).
 */
public class IMCommonWord implements Serializable {
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_QUICK = 2;

    public String id;
    public String text;
    public int type;
    public String picUrl;

    public IMCommonWord() {
    }

    public IMCommonWord(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
