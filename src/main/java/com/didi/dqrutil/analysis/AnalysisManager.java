/*
 * Collects string event labels in one shared instance and, on flush, counts how often each label
 * occurred and passes those counts to a listener. All static methods work on the holder's
 * instance. addEvent, getEventCounts and flushEvents synchronize on the class, while setListener
 * and the id setters do not. Each count is stored as a string, and the map also carries sessionId
 * and decodeId, which may be null.
 */
package com.didi.dqrutil.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class AnalysisManager {

    public static String sessionId;

    public static String decodeId;

    public List<String> events = new ArrayList<>();

    public AnalysisInter listener;

    public AnalysisManager(ConstructorToken token) {
        this();
    }

    public AnalysisManager() {
    }

    // 内部单例
    public static class InstanceHolder {
        /**
         * The instance is created the first time InstanceHolder is used. The null token goes to a
         * constructor that ignores it.
         */
        public static AnalysisManager instance = new AnalysisManager(null);
    }

    public static String getDecodeId() {
        return decodeId;
    }

    public static synchronized Map<String, Object> getEventCounts() {

        List<String> events = InstanceHolder.instance.events;

        Map<String, Integer> counts = new HashMap<>(18);

        try {
            for (String s : events) {
                Integer count = counts.get(s);
                counts.put(s, count == null ? 1 : count + 1);
            }

            Iterator iterator = counts.entrySet().iterator();
            Map<String, Object> map = new HashMap<>(counts.size());
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                // Counts become strings, so events [a, a, b] yield {a="2", b="1"}.
                String val = entry.getValue() + "";
                map.put(key, val);
            }

            map.put("sessionId", sessionId);

            map.put("decodeId", decodeId);

            return map;
        } catch (Exception e) {
            // Any exception while building the map yields an empty map instead of propagating.
            return new HashMap<>();
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setListener(AnalysisInter anlys) {
        AnalysisManager manager = InstanceHolder.instance;
        manager.listener = anlys;
        // Setting a listener also discards every event recorded before it.
        manager.events = new ArrayList<>();
    }

    public static synchronized void addEvent(String label) {
        AnalysisManager manager = InstanceHolder.instance;
        manager.events.add(label);
    }

    public static synchronized void flushEvents() {

        AnalysisManager manager = InstanceHolder.instance;
        List<String> events = manager.events;

        if (events == null) {
            return;
        }

        // The list is replaced before counting, so the next flush starts from an empty batch and
        // no event is reported twice.
        manager.events = new ArrayList<>();

        Map<String, Integer> counts = new HashMap<>(18);
        for (String s : events) {
            Integer count = counts.get(s);
            counts.put(s, count == null ? 1 : count + 1);
        }

        Iterator iterator = counts.entrySet().iterator();
        Map<String, Object> map = new HashMap<>(counts.size());
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String val = entry.getValue() + "";
            map.put(key, val);
        }

        map.put("sessionId", sessionId);

        map.put("decodeId", decodeId);

        AnalysisInter analysisInter = InstanceHolder.instance.listener;
        if (analysisInter != null) {
            // An empty batch is still sent, as a map holding only the two ids.
            analysisInter.onEvent("dqr_scan_process", map);
        }
    }

    public static void setDecodeId(String decodeId) {
        AnalysisManager.decodeId = decodeId;
    }

    public static void setSessionId(String sessionId) {
        AnalysisManager.sessionId = sessionId;
    }
}
