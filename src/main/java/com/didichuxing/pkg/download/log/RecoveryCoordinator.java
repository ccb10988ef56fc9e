/*
 * Keeps a time window that grows fourfold each time it expires: isRetryAllowed answers true inside
 * the window, and once a check falls past it, answers false and moves the window forward.
 */
package com.didichuxing.pkg.download.log;

/**
 * 控制文件恢复尝试的时间间隔，间隔按 4 倍递增。
 */
final class RecoveryCoordinator {

    public static final long INITIAL_INTERVAL = 20;

    public static final long MAX_INTERVAL = 327680L;

    public static final long NO_TIMESTAMP = -1;

    private long interval = INITIAL_INTERVAL;

    private long lastAttemptTime = NO_TIMESTAMP;

    /**
     * Runs after interval is set, so this call sees 20, sets the next interval to 80 and ends the
     * first window 20 ms ahead.
     */
    private long nextAllowedTime = System.currentTimeMillis() + advanceInterval();

    public RecoveryCoordinator() {
    }

    // 返回当前间隔，并为下次增大间隔
    public final long advanceInterval() {
        long currentInterval = interval;
        if (currentInterval < MAX_INTERVAL) {
            // Quadruples each time: 20, 80, 320, and so on up to 327680 (20 × 4^7), after which it
            // stays at MAX_INTERVAL.
            interval = currentInterval << 2;
        }
        return currentInterval;
    }

    public final long currentTime() {
        // Once set, lastAttemptTime replaces the clock for every check until it is changed.
        return (lastAttemptTime == NO_TIMESTAMP) ?
                System.currentTimeMillis() : lastAttemptTime;
    }

    public boolean isRetryAllowed() {
        long currTime = currentTime();
        // True while the current time is inside the window; past it, the window restarts from the
        // current time with the next interval and false is returned.
        if (currTime <= nextAllowedTime) {// 该等待恢复,不允许试图恢复
            return true;
        }
        nextAllowedTime = currTime + advanceInterval();
        return false;
    }

    public void setLastAttemptTime(long lastAttemptTime) {
        this.lastAttemptTime = lastAttemptTime;
    }
}
