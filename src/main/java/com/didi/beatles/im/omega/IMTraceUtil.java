/*
 * Collects key-value params for one named event and sends them to Omega with report(). traceList
 * joins the server ids of messages into one string to use as such a param.
 */
package com.didi.beatles.im.omega;

import com.didi.beatles.im.module.entity.IMMessage;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one chat analytics event and reports it through Omega.
 */
public class IMTraceUtil {

    public static BusinessParam addBusinessEvent(String eventId) {
        return new BusinessParam(eventId);
    }

    /** The messages' server ids, joined with "#". */
    public static String traceList(List<IMMessage> messages) {
        // Puts the separator only between items, so ids 11 and 12 give "11#12". A null or empty
        // list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (IMMessage message : messages) {
                if (sb.length() > 0) {
                    sb.append('#');
                }
                sb.append(message.getCloudUniqueMsgId());
            }
        }
        return sb.toString();
    }

    public static class BusinessParam {
        private final String eventId;
        private final Map<String, Object> params = new HashMap<>();

        BusinessParam(String eventId) {
            this.eventId = eventId;
        }

        public BusinessParam add(String key, Object value) {
            // A repeated key overwrites the earlier value.
            params.put(key, value);
            return this;
        }

        public BusinessParam add(Map<String, ?> map) {
            if (map != null) {
                // A null map is ignored; existing keys are overwritten by the map's values.
                params.putAll(map);
            }
            return this;
        }

        public void report() {
            Omega.trackEvent(eventId, params);
        }
    }
}
