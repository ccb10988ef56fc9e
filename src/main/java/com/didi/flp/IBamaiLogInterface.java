package com.didi.flp;

/** Where the fusion engine's log lines go (the host app's log channel). */
public interface IBamaiLogInterface {
    void log(String msg);

    void logInfo(String msg);

    void logWarning(String msg);

    /** A line that is written even when normal logging is off. */
    void forceLog(String msg);
}
