package com.didi.security.diface.appeal.model;

import java.io.Serializable;

/** Asks the server for an eID appeal session of the face session oneId. */
public class ApplyEidOneIdParam implements Serializable {
    public String token;
    public int bizCode;
    public String oneId;
    public String dataJson;
}
