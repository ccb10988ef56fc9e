/*
 * Singleton that, per business and peer, keeps the action ids of the latest report and marks as
 * new the ids absent from the report before it. isNewAction answers only from the latest
 * onSystemActionsUpdated call, and both methods share the instance lock.
 */
package com.didi.beatles.im.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows which actions of a chat are new since the user last saw its action list, to mark them.
 */
public class IMActionTipManager {
    private static final IMActionTipManager INSTANCE = new IMActionTipManager();
    private final Map<String, List<Integer>> mSeen = new HashMap<>();
    private final Map<String, List<Integer>> mNew = new HashMap<>();

    public static IMActionTipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keyed by business and peer, not session id; business 3 and peer 42 give "3:42".
     */
    private static String key(int businessId, long peerUid) {
        return businessId + ":" + peerUid;
    }

    public synchronized void onSystemActionsUpdated(int businessId, long sessionId, long peerUid, List<Integer> actionIds) {
        String key = key(businessId, peerUid);
        List<Integer> seen = mSeen.get(key);
        List<Integer> fresh = new ArrayList<>();
        // With no earlier report for the key, nothing counts as new.
        if (actionIds != null && seen != null) {
            for (Integer id : actionIds) {
                if (!seen.contains(id)) {
                    fresh.add(id);
                }
            }
        }
        mNew.put(key, fresh);
        // A copy is kept, so later changes to the caller's list do not alter the next comparison.
        mSeen.put(key, actionIds == null ? new ArrayList<Integer>() : new ArrayList<>(actionIds));
    }

    public synchronized boolean isNewAction(int businessId, long peerUid, int actionId) {
        List<Integer> fresh = mNew.get(key(businessId, peerUid));
        return fresh != null && fresh.contains(actionId);
    }
}
