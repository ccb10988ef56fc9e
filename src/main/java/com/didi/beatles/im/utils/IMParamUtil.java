/*
 * Builds the order id and the extra fields that analytics events about the open chat carry, and
 * works even when the business param is null.
 */
package com.didi.beatles.im.utils;

import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the chat's analytics events carry about the open chat.
 */
public class IMParamUtil {

    /**
     * The session argument isn't read; a missing param or a missing order id gives an empty
     * string, so the result is never null.
     */
    public static String getTraceOrderId(IMBusinessParam param, IMSession session) {
        String orderId = param == null ? null : param.getsOrderId();
        return orderId == null ? "" : orderId;
    }

    /**
     * Makes a new map on each call: source is always present, while product_id and sid are added
     * only when the param is given.
     */
    public static Map<String, Object> getTraceExtra(IMBusinessParam param, int source) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("source", source);
        if (param != null) {
            extra.put("product_id", param.getBusinessId());
            extra.put("sid", param.getSessionId());
        }
        return extra;
    }
}
