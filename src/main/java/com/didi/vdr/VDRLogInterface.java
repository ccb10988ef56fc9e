package com.didi.vdr;

/** Where the dead-reckoning engine's log lines go (the app's trace log). */
public interface VDRLogInterface {
    void log(String msg);

    void forceLog(String msg);
}
