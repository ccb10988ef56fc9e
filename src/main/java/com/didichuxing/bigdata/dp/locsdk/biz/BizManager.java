/*
 * Keeps one process-wide set of business-state listeners in a copy-on-write list. addIfAbsent
 * drops duplicates, nulls are skipped, and changes from any thread leave an iteration already
 * running undisturbed.
 */
package com.didichuxing.bigdata.dp.locsdk.biz;

import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the listeners of the business state. */
public class BizManager {
    private static final BizManager INSTANCE = new BizManager();

    private final CopyOnWriteArrayList<BizStateListener> listeners = new CopyOnWriteArrayList<>();

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public void addBizStateListener(BizStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeBizStateListener(BizStateListener listener) {
        listeners.remove(listener);
    }
}
