package com.didi.sdk.safetyguard.net.passenger.respone;

import java.io.Serializable;

/**
 * Reply to a drink-driving report.
 */
public class ReportResponse implements Serializable {
    public int errno;
    public String errmsg;
}
