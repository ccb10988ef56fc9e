package com.didi.map.sdk.assistant.net.listening;

import java.util.List;

/**
 * Listening hints of the assistant service for a page (GetTips/Listening).
 */
public class ListeningContent {

    public List<String> texts;

    @Override
    public String toString() {
        return "ListeningContent{texts=" + texts + "}";
    }
}
