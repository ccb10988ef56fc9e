// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.performance;

import com.taobao.weex.WXSDKManager;

import java.util.HashMap;
import java.util.Map;

/** Per-instance performance record; forwards to the host monitor adapter when one is set. */
public class WXInstanceApm {
    private final String instanceId;
    private final Map<String, Double> stats = new HashMap<>();

    public WXInstanceApm(String instanceId) {
        this.instanceId = instanceId;
    }

    public void addStats(String key, double value) {
        stats.put(key, value);
    }

    /** Counts a page network request that started. */
    public void actionNetRequest() {
        Double count = stats.get("netRequestCount");
        stats.put("netRequestCount", count == null ? 1.0 : count + 1);
    }

    /** Counts the outcome of a page network request. */
    public void actionNetResult(boolean success, String errorCode) {
        String key = success ? "netSuccessCount" : "netFailCount";
        Double count = stats.get(key);
        stats.put(key, count == null ? 1.0 : count + 1);
    }

    public Map<String, Double> getStats() {
        return stats;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
