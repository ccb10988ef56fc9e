package com.didi.sdk.keyreport.apolloparameter;

/** When the search feedback entry shows: after reqTime searches or searchDuration milliseconds. */
public class FeedbackInfo {
    public int reqTime;
    public int searchDuration;
}
