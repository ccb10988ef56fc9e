package com.didi.map.sdk.assistant;

import com.didi.map.sdk.assistant.net.bubble.TextContent;

/**
 * Receives a bubble tip once it is known; null when none could be had.
 */
public interface IContentReady {

    void onContentReady(TextContent content);
}
