package com.didi.map.sdk.assistant.net.bubble;

/**
 * A coloured range of a tip: start index, length and a colour Color.parseColor reads.
 */
public class TextAttribute {

    public int location;

    public int length;

    public String color;
}
