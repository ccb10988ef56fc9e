package com.didi.sdk.keyreport.unity.fromserver;

/** Request for a traffic bubble's jam detail. */
public class BubbleEventRequest {
    public long interpretationId;
    public long userId;
    public long timeStampSec;
    public String token;
    public String appVersion;
}
