package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * An order card sent privately in a chat.
 */
public class IMPrivateOrderEntity implements Serializable {
    public String title;
    public long time;
    public String passenger_num;
    public String from;
    public String to;
    public String distance;
    public String business_area;
    public String anchor_text;
    public String price;
    public String order_id;
    public String route_id;
    public String to_user_role;
}
