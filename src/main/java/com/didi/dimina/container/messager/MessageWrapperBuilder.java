package com.didi.dimina.container.messager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message an event carries to JS: {"data": ...}.
 */
public class MessageWrapperBuilder {

    private Object mData;

    public MessageWrapperBuilder data(Object data) {
        mData = data;
        return this;
    }

    public JSONObject build() {
        JSONObject message = new JSONObject();
        try {
            message.put("data", mData == null ? new JSONObject() : mData);
        } catch (JSONException ignored) {
            // "data" is never null
        }
        return message;
    }
}
