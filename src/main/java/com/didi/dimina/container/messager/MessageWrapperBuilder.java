package com.didi.dimina.container.messager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message an event carries to JS: {"data": ..., "navigatorId", "webViewId"}.
 */
public class MessageWrapperBuilder {

    private Object mData;
    private Integer mNavigatorId;
    private Integer mWebViewId;

    public MessageWrapperBuilder data(Object data) {
        mData = data;
        return this;
    }

    /** The page stack the message is for. */
    public MessageWrapperBuilder setNavigatorId(int navigatorId) {
        mNavigatorId = navigatorId;
        return this;
    }

    /** The page (web view) the message is for. */
    public MessageWrapperBuilder setWebViewId(int webViewId) {
        mWebViewId = webViewId;
        return this;
    }

    public JSONObject build() {
        JSONObject message = new JSONObject();
        try {
            message.put("data", mData == null ? new JSONObject() : mData);
            if (mNavigatorId != null) {
                message.put("navigatorId", mNavigatorId);
            }
            if (mWebViewId != null) {
                message.put("webViewId", mWebViewId);
            }
        } catch (JSONException ignored) {
            // "data" is never null
        }
        return message;
    }
}
