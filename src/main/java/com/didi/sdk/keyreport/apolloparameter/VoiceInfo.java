package com.didi.sdk.keyreport.apolloparameter;

/** What is spoken after a successful report, how often at most and with what pause (seconds). */
public class VoiceInfo {
    public String playContent = "";
    public int timeInterval;
    public int maxCount;
}
