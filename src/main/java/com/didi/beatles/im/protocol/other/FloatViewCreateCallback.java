package com.didi.beatles.im.protocol.other;

import java.util.Map;

/**
 * What a float view at the top of the chat may ask of the page.
 */
public interface FloatViewCreateCallback {
    void openInnerUrl(String url, Map<String, Object> extra);

    void openOuterUrl(String url);

    void removeSelf();
}
