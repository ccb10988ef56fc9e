package com.didichuxing.apollo.sdk.log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A sampled event: its attributes and its sampling rate in per mille. */
public class ApolloLog {

    private final Integer rate;
    private final Map<String, String> entries = new HashMap<>();

    public ApolloLog(Integer rate, Map<String, String> entries) {
        this.rate = rate;
        if (entries != null) {
            this.entries.putAll(entries);
        }
    }

    public Integer getRate() {
        return rate;
    }

    public Set<Map.Entry<String, String>> getEntrySet() {
        return entries.entrySet();
    }
}
