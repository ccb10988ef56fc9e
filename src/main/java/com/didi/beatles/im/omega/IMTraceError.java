/*
 * Reports an engine failure as one ddim_error_flow event, carrying the flow name and the error's
 * text.
 */
package com.didi.beatles.im.omega;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a failure inside the chat engine through Omega.
 */
public class IMTraceError {
    private static final String EVENT = "ddim_error_flow";

    public static ErrorFlow trackErrorFlow(String flow) {
        return new ErrorFlow(flow);
    }

    public static void trackError(String flow, Throwable e) {
        trackErrorFlow(flow).setError(e);
    }

    public static class ErrorFlow {
        private final String flow;

        ErrorFlow(String flow) {
            this.flow = flow;
        }

        public void setError(Throwable e) {
            Map<String, Object> params = new HashMap<>();
            params.put("flow", flow);
            // String.valueOf turns a null error into the text "null" instead of failing.
            params.put("error", String.valueOf(e));
            Omega.trackEvent(EVENT, params);
        }
    }
}
