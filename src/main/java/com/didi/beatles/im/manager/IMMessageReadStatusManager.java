/*
 * Singleton buffer, per session, of shown message ids that still need a read report. add collects
 * ids, removeHasReportMsg drops ids already reported, and reportByHand sends each session's list
 * through the message module and then empties the buffer. All methods share the instance lock.
 */
package com.didi.beatles.im.manager;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the peer's messages shown on the chat page and tells the server they are read.
 */
public class IMMessageReadStatusManager {
    private static final IMMessageReadStatusManager INSTANCE = new IMMessageReadStatusManager();
    /**
     * Linked, so sessions are reported in the order first added; each list holds a mid at most
     * once.
     */
    private final Map<Long, List<Long>> mPending = new LinkedHashMap<>();

    public static IMMessageReadStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (IMMessage message : messages) {
            List<Long> mids = mPending.get(message.getSid());
            if (mids == null) {
                mids = new ArrayList<>();
                mPending.put(message.getSid(), mids);
            }
            // A mid already pending is skipped, so a message shown twice is reported once.
            if (!mids.contains(message.getMid())) {
                mids.add(message.getMid());
            }
        }
    }

    /** Messages already reported another way are not reported again. */
    public synchronized void removeHasReportMsg(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (IMMessage message : messages) {
            List<Long> mids = mPending.get(message.getSid());
            if (mids != null) {
                // Boxing forces remove(Object), so the mid is removed by value and never taken as
                // a list index.
                mids.remove(Long.valueOf(message.getMid()));
            }
        }
    }

    public synchronized void reportByHand() {
        for (Map.Entry<Long, List<Long>> e : mPending.entrySet()) {
            if (!e.getValue().isEmpty()) {
                // Empty lists are skipped, and each send gets a copy because the buffer is cleared
                // right after, before any reply arrives.
                IMManager.getInstance().getMessageModel().pushMessageReadStatus(e.getKey(), new ArrayList<>(e.getValue()), null);
            }
        }
        mPending.clear();
    }

    public synchronized void destory() {
        mPending.clear();
    }
}
