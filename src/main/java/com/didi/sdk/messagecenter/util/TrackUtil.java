package com.didi.sdk.messagecenter.util;

import com.didichuxing.omega.sdk.Omega;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks shown and clicked push messages.
 */
public class TrackUtil {
    public static class TrackInfoPayLoad {
        public String pid;
    }

    public static class TrackInfo {
        public String msgId;
        public TrackInfoPayLoad trackInfoPayLoad;
        public String content;
        public int remindType;
    }

    /**
     * Reads the message id ("p_id") from a JSON message body; a body that is not JSON gives no id.
     */
    public static TrackInfoPayLoad getPayLoad(String content) {
        TrackInfoPayLoad payLoad = new TrackInfoPayLoad();
        try {
            payLoad.pid = new JSONObject(content).optString("p_id", null);
        } catch (Exception e) {
            payLoad.pid = null;
        }
        return payLoad;
    }

    public static void trackShow(TrackInfo info) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("p_id", info.msgId);
        attrs.put("remind_type", info.remindType);
        Omega.trackEvent("tone_p_x_push_message_sw", attrs);
    }
}
