/*
 * One segment parsed by applyOcEstimateSpans: text, type code (-1 for plain text) and span
 * offsets.
 */
package com.didi.map.element.utils;

public class MapElementOCEstimateSpanConfig {
    public String text;
    public int type;
    public int start;
    public int end;
}
