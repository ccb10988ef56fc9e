/*
 * Keeps one bounded in-memory history of handed-out fixes for all callers, guarded by a lock on
 * the deque itself.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The recent fixes the engine handed out, oldest first, at most HISTORY_SIZE. */
public class LocationStorage {
    static final int HISTORY_SIZE = 50;

    private static final LocationStorage INSTANCE = new LocationStorage();

    private final ArrayDeque<DIDILocation> history = new ArrayDeque<>();

    public static LocationStorage getInstance() {
        return INSTANCE;
    }

    public void addLocation(DIDILocation loc) {
        if (loc == null) {
            return;
        }
        synchronized (history) {
            history.addLast(loc);
            // Trims from the oldest end: the 51st add drops the first fix, keeping 50.
            while (history.size() > HISTORY_SIZE) {
                history.removeFirst();
            }
        }
    }

    /** Up to count recent fixes, newest first (copies). */
    public List<DIDILocation> getLocationHistory(int count) {
        List<DIDILocation> out = new ArrayList<>();
        synchronized (history) {
            Iterator<DIDILocation> it = history.descendingIterator();
            // A count of 0 or less gives an empty list, and fewer stored fixes than count gives
            // them all; each entry is DIDILocation.cloneFrom of the stored fix.
            while (it.hasNext() && out.size() < count) {
                out.add(DIDILocation.cloneFrom(it.next()));
            }
        }
        return out;
    }
}
