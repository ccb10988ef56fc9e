package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * Who and which chat a report is about.
 */
public class IMComplainSubmitData implements Serializable {
    public int productId;
    public long sid;
    public String name;
    public int cityId;
}
