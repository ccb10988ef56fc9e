// Stand-in for the network SDK's per-request statistics context (didihttp.StatisticalContext):
// the request made and the figures measured for it.
package didihttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class StatisticalContext {
    private final Request request;
    private final Map<String, Object> stats = new LinkedHashMap<>();

    public StatisticalContext(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }

    /** Records one measured figure of the request. */
    public void put(String key, Object value) {
        stats.put(key, value);
    }

    /** Copies the measured figures into {@code attrs}. */
    public void collectStatistics(Map<String, Object> attrs) {
        attrs.putAll(stats);
    }
}
