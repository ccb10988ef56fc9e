package com.didi.common.navigation.data;

/**
 * One text to be spoken: its text, type and extra data.
 */
public class TtsText {

    public String text;

    public int type;

    public String extra;

    public int textType;
}
