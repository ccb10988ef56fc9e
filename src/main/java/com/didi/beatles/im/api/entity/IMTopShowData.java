package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * The card shown at the top of a chat: its style number and the body for that style.
 */
public class IMTopShowData implements Serializable {
    public Integer style;
    public IMTopShowBaseBody body;
}
