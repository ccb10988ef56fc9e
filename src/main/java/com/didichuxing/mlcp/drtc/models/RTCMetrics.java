/*
 * Collects name and value text pairs under one report id; metrics only grows, through
 * AddMetricDatas.
 */
package com.didichuxing.mlcp.drtc.models;

import java.util.ArrayList;
import java.util.List;

/** Named call-quality values collected for one stats report. */
public class RTCMetrics {
    public final String id;
    public final List<MetricData> metrics = new ArrayList<MetricData>();

    public RTCMetrics(String id) {
        this.id = id;
    }

    public void AddMetricDatas(List<MetricData> data) {
        metrics.addAll(data);
    }

    /**
     * Inner, not static: making one needs an RTCMetrics instance, as in metrics.new
     * MetricData(name, value).
     */
    public class MetricData {
        public final String name;
        public final String value;

        public MetricData(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
