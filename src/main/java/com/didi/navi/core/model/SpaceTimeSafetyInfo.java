package com.didi.navi.core.model;

/**
 * A safety hint for the stretch ahead: its text and the distance to it in metres.
 */
public class SpaceTimeSafetyInfo {
    public String text;
    public int distance;
}
