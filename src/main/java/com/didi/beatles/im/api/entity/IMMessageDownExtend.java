package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * Extra values the server sends with a message.
 */
public class IMMessageDownExtend implements Serializable {
    public long activity_id;
}
