/*
 * Holds the trace id and business of the open chat page in one shared instance. It stamps both
 * onto each event it reports. init sets them, and destory resets them to 0.
 */
package com.didi.beatles.im.omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the open chat page, each carrying the page's trace id and business.
 */
public class IMMsgOmega {
    private static final IMMsgOmega INSTANCE = new IMMsgOmega();
    private long traceId;
    private int businessId;

    public static IMMsgOmega getInstance() {
        return INSTANCE;
    }

    public void init(long traceId, int businessId) {
        this.traceId = traceId;
        this.businessId = businessId;
    }

    public void track(String eventId, Map<String, ?> params) {
        Map<String, Object> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        // These are put after the caller's params, so they override any trace_id or product_id the
        // caller passed.
        all.put("trace_id", traceId);
        all.put("product_id", businessId);
        IMTraceUtil.addBusinessEvent(eventId).add(all).report();
    }

    public void destory() {
        // Events tracked after this carry trace_id 0 and product_id 0 until init is called again.
        traceId = 0;
        businessId = 0;
    }
}
