package com.didi.didipay.pay.net;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Streams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a pay server answer as a JSON object; a body that is not JSON is an I/O error.
 */
public class DidipayJSONDeserializer implements Deserializer<JSONObject> {

    @Override
    public JSONObject deserialize(InputStream in) throws IOException {
        String text = new String(Streams.readFully(in), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("not a JSON object: " + e.getMessage(), e);
        }
    }
}
