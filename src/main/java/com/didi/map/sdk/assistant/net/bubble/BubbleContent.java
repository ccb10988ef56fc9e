package com.didi.map.sdk.assistant.net.bubble;

import java.util.List;

/**
 * Bubble tips of the assistant service (GetTips/Bubble).
 */
public class BubbleContent {

    public List<TextContent> texts;

    @Override
    public String toString() {
        return "BubbleContent{texts=" + texts + "}";
    }
}
