package com.didi.security.diface;

import java.io.Serializable;

/** The verify request of a passed Face++ V5 liveness (sent with the liveness file). */
public class FppVerifyParamV5 implements Serializable {
    public String sessionId;
    public String token;
    public String extra;
}
