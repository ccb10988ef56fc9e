package com.didi.sdk.keyreport.unity.fromserver;

/** Number of reports made during an order. */
public class HistoryCountResult {
    public int errno = -1;
    public int count;
}
