/*
 * Sends chat events to Omega, either directly or through IMTraceUtil's builder. The message and
 * session helpers fill in the same sid, type, id and product keys each time, so every place that
 * sends an event reports them alike.
 */
package com.didi.beatles.im.omega;

import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat's Omega events that carry the same values wherever they are sent from.
 */
public class OmegaUtil {

    public static void trackIMEvent(String eventId, Map<String, ?> options) {
        Omega.trackEvent(eventId, options);
    }

    public static void trackSendMsgOmega(int businessId, long sessionId, int source) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", businessId);
        params.put("sid", sessionId);
        params.put("source", source);
        Omega.trackEvent("ddim_send_msg_ck", params);
    }

    public static void trackExtendMsg(String eventId, IMMessage message, Map<String, ?> extra) {
        IMTraceUtil.BusinessParam event = IMTraceUtil.addBusinessEvent(eventId);
        if (message != null) {
            // A null message sends the event with only the extra params.
            event.add("sid", message.getSid()).add("msg_type", message.getType())
                    .add("uniq_msg_id", message.getCloudUniqueMsgId()).add("product_id", message.getBusinessId());
        }
        // The extra params go in after the message fields, so they override keys such as sid; a
        // null extra adds nothing.
        event.add(extra).report();
    }

    public static void trackTitleNamePath(String name, IMSession session, int path) {
        IMTraceUtil.BusinessParam event = IMTraceUtil.addBusinessEvent("ddim_title_name_path");
        // The name and path are always sent; the session's ids are added only when a session is
        // given.
        event.add("name", name).add("path", path);
        if (session != null) {
            event.add("sid", session.getSessionId()).add("product_id", session.getBusinessId());
        }
        event.report();
    }
}
