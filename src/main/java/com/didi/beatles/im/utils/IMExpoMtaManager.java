package com.didi.beatles.im.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which exposure events were already reported on the open page, so each is reported once.
 */
public class IMExpoMtaManager {
    private static final IMExpoMtaManager INSTANCE = new IMExpoMtaManager();
    private final Set<String> mReported = new HashSet<>();

    public static IMExpoMtaManager getInstance() {
        return INSTANCE;
    }

    /** Whether the event is new (and now counted as reported). */
    public synchronized boolean markReported(String key) {
        return mReported.add(key);
    }

    public synchronized void clearExpoEvents() {
        mReported.clear();
    }
}
