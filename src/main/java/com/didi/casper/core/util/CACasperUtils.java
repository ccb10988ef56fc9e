/*
 * Throttle shared across the whole process: lastTime is static, so INSTANCE and any other instance
 * read and update the same timestamp.
 */
package com.didi.casper.core.util;

/**
 * 通用工具类
 *
 */
public final class CACasperUtils {

    public static long lastTime;

    public final long getLastTime() {
        return lastTime;
    }

    public final void setLastTime(long lastTime) {
        CACasperUtils.lastTime = lastTime;
    }

    public static final int THROTTLE_INTERVAL = 500;

    public static final CACasperUtils INSTANCE = new CACasperUtils();

    /**
     * 距上次记录的时间不足500毫秒时返回true，否则记录当前时间并返回false
     */
    public final boolean isThrottled() {
        long current = System.currentTimeMillis();
        long ms = current - lastTime;
        // Only an accepted call records the time. Accepted at t=1000, a call at 1300 is throttled
        // and a call at 1600 is accepted; a zero or negative gap, such as a clock moved backward,
        // is also accepted.
        if (0 < ms && ms < THROTTLE_INTERVAL) {
            return true;
        } else {
            lastTime = current;
            return false;
        }
    }
}
