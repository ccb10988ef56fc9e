package com.didi.onekeyshare.util;

/**
 * line
 */
public class Line {
    /**
     * Line
     */
    public static final String NAME = "Line";
}
