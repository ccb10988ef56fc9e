/*
 * Turns a map into a byte stream by taking its "data" entry as a string; any other input, or a map
 * without that entry, gives null.
 */
package com.didi.beatles.im.net;

import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class IMJsonSerializer extends AbstractSerializer<Object> {

    @Override
    public InputStream serialize(Object data) throws IOException {
        if (data instanceof Map) {
            Map map = (Map) data;
            String content = (String) map.get("data");
            if (content == null) {
                return null;
            }
            // No charset is passed to getBytes(), so the text is encoded with the platform's
            // default charset.
            return new ByteArrayInputStream(content.getBytes());
        }
        return null;
    }
}
