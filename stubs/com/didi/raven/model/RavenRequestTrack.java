// Stand-in for the vendor "Raven" SDK's request track (not served by any public registry).
package com.didi.raven.model;

import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * One request's track: keeps the url and the request extras, and on track() reports them with the
 * response extras as one "request" event.
 */
public class RavenRequestTrack {

    private final String url;
    private final Map<String, Object> extra;
    private final long startTime = System.currentTimeMillis();

    public RavenRequestTrack(String url, Map<String, Object> extra) {
        this.url = url;
        this.extra = extra;
    }

    public void track(String appId, String traceId, Map<String, Object> responseExtra) {
        Map<String, Object> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        if (responseExtra != null) {
            params.putAll(responseExtra);
        }
        params.put("r_url", url);
        params.put("r_trace_id", traceId);
        params.put("r_cost", System.currentTimeMillis() - startTime);
        RavenSdk.getInstance().trackEvent(appId, "request", params);
    }
}
