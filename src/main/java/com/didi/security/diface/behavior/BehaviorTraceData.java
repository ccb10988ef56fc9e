/*
 * Serializable holder for one behavior trace: an id, a queue of trace entries kept as strings, and
 * three timing values also kept as strings.
 */
package com.didi.security.diface.behavior;

import java.io.Serializable;
import java.util.ArrayDeque;

/**
 * behavior trace data
 */
public class BehaviorTraceData implements Serializable {
    public String traceId;
    public ArrayDeque<String> traceQueue;
    public ConsumeTimeData consumeTime;

    public static class ConsumeTimeData implements Serializable {
        public String totalConsumeTime;
        public String actionConsumeTime;
        public String mirrorsConsumeTime;
    }
}
