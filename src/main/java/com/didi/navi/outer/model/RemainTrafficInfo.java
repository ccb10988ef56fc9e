/*
 * Mutable summary of remaining traffic on a route: time, distance, count, and a flag for whether
 * any remains.
 */
package com.didi.navi.outer.model;

public class RemainTrafficInfo {
    public long remainTime;
    public int remainDistance;
    public int remainCount;
    public boolean hasRemain;

    /**
     * Delegates to reset so that a new instance and a reset one hold the same all-zero state.
     */
    public RemainTrafficInfo() {
        reset();
    }

    public void reset() {
        remainTime = 0;
        remainDistance = 0;
        remainCount = 0;
        hasRemain = false;
    }

    @Override
    public String toString() {
        return "RemainTrafficInfo{ " + remainTime + "," + remainDistance + "," + remainCount + "," + hasRemain + "}";
    }

    /**
     * Copy constructor; a null source leaves the Java defaults, which match the values reset sets.
     */
    public RemainTrafficInfo(RemainTrafficInfo src) {
        if (src != null) {
            remainTime = src.remainTime;
            remainCount = src.remainCount;
            remainDistance = src.remainDistance;
            hasRemain = src.hasRemain;
        }
    }
}
