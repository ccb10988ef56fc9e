package com.didi.security.diface.fpp;

import java.io.Serializable;

/** Report of a liveness that failed on the device (its plan's error code and message). */
public class ReportFailedParam implements Serializable {
    public String token;
    public String sessionId;
    public String aliveErrorCode;
    public String aliveErrorMsg;
}
