package com.didi.beatles.im.omega;

import com.didi.beatles.im.module.entity.IMMessage;

/**
 * Events about one message, carrying its session, type and ids; the caller adds more and reports.
 */
public class IMMessageTraceUtil {
    public static IMTraceUtil.BusinessParam trackMessageCoreEvent(String eventId, IMMessage message) {
        IMTraceUtil.BusinessParam event = IMTraceUtil.addBusinessEvent(eventId);
        if (message != null) {
            event.add("sid", message.getSid())
                    .add("msg_type", message.getType())
                    .add("msg_id", message.getMid())
                    .add("uniq_msg_id", message.getCloudUniqueMsgId())
                    .add("product_id", message.getBusinessId());
        }
        return event;
    }
}
