package com.didi.sdk.map.mappoiselect.model;

/** One departure-pin report: where it stood, how it got there and whether it was the first. */
public class DeparturePrickModel {
    public double lat;
    public double lng;
    public String method;
    public String type;
    public int if_first;
}
