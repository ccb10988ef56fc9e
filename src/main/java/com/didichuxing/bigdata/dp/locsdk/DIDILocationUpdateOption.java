package com.didichuxing.bigdata.dp.locsdk;

/** How often a listener wants fixes, for which module, and how network fixes are chosen. */
public class DIDILocationUpdateOption {

    public enum IntervalMode {
        HIGH_FREQUENCY(1000L),
        NORMAL(3000L),
        LOW_FREQUENCY(9000L),
        BATTERY_SAVE(36000L);

        private final long interval;

        IntervalMode(long interval) {
            this.interval = interval;
        }

        /** Milliseconds between two fixes. */
        public long getInterval() {
            return interval;
        }

        public long getValue() {
            return interval;
        }
    }

    public enum NlpStrategy {
        /** Network fixes from the union of the SDK's and the system's network location. */
        USE_NLP_UNION_LOC,
        /** Raw WGS84 GPS fixes, no network fix mixed in. */
        USE_ORIGINAL_WGS84_GPS
    }

    private IntervalMode interval = IntervalMode.NORMAL;
    private String moduleKey;
    private NlpStrategy nlpStrategy = NlpStrategy.USE_NLP_UNION_LOC;

    public IntervalMode getInterval() {
        return interval;
    }

    public void setInterval(IntervalMode interval) {
        this.interval = interval;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public NlpStrategy getNlpStrategy() {
        return nlpStrategy;
    }

    public void setNlpStrategy(NlpStrategy nlpStrategy) {
        this.nlpStrategy = nlpStrategy;
    }
}
