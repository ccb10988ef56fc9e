package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * The operation bar at the top of a chat: a tip and a button with its link.
 */
public class IMTopOperationBody implements Serializable {
    public String tipText;
    public String btnText;
    public String btnLink;
}
