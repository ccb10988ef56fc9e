package com.didichuxing.security.packeid;

import java.io.Serializable;

/** An eID check: its scene (1: face appeal), the business and the appeal session it belongs to. */
public class PackEidParam implements Serializable {
    public int scene;
    public int bizCode;
    public String sessionId;
    public int style;
}
