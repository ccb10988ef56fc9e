package com.didi.sdk.keyreport.unity.fromserver;

/** Answer to a live-view (street picture) feedback: errNo 0 when it was taken. */
public class LiveViewReportResult {
    public int errNo = -1;
    public String errMsg;
}
