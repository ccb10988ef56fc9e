// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own listener classes use.
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.StatusCode;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppResultImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the detection requests waiting for the service's answer and reads its answers. */
public class DetectManager {

    /** Ids of the requests still waiting, over all managers. */
    public static final Set<Integer> pendingIds = Collections.synchronizedSet(new HashSet<Integer>());

    public final List<PendingRequest> pendingRequests = new CopyOnWriteArrayList<>();

    /**
     * The risk apps of an answer ({"riskApps":[{"packageName":..,"riskType":..}]}); an answer
     * that cannot be read gives none.
     */
    public static RiskAppResultImpl buildResult(DetectManager manager, String json, int statusCode) {
        ArrayList<RiskApp> apps = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(json).optJSONArray("riskApps");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject app = list.getJSONObject(i);
                apps.add(new RiskApp(app.optString("packageName"), app.optInt("riskType")));
            }
        } catch (Exception ignored) {
        }
        return new RiskAppResultImpl(apps, new StatusCode(statusCode));
    }

    /** One detection run of a manager. */
    public static class DetectTask {
        public final DetectManager this$0;

        public DetectTask(DetectManager manager) {
            this.this$0 = manager;
        }
    }
}
