package com.didi.hummerx.comp.im.bean;

import java.io.Serializable;

/**
 * One chat as a page describes it: the peer, the user, the business line and the city.
 */
public class IMContext implements Serializable {
    public long peerId;
    public int productLine;
    public String peerName;
    public String secret;
    public int cityID;
    public String peerIcon;
    public String userIcon;
    public String userName;
    public long userId;
}
