package com.didi.map.sdk.assistant.net.bubble;

import java.util.List;

/**
 * One tip text and the coloured ranges in it.
 */
public class TextContent {

    public String text;

    public List<TextAttribute> attributes;

    @Override
    public String toString() {
        return "TextContent{text=" + text + "}";
    }
}
