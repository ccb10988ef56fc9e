/*
 * Appends each engine log line to one static list shared by all instances, and hands out copies of
 * that list for display.
 */
package com.didi.sdk.push.ui;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.log.NativeLogEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest 100 engine log lines for display.
 */
public class LogEventStateHandler implements LogEventListener {
    private static final int MAX = 100;
    private static final LinkedList<String> LINES = new LinkedList<>();

    @Override
    public void onPushNativeLog(NativeLogEvent event) {
        synchronized (LINES) {
            LINES.add(event.getMsg());
            // The list is trimmed after the add. With 100 lines held, the 101st add drops the
            // oldest, so at most 100 remain.
            if (LINES.size() > MAX) {
                LINES.removeFirst();
            }
        }
    }

    public static List<String> lines() {
        synchronized (LINES) {
            // Copies under the lock so callers can iterate the snapshot without holding it.
            return new ArrayList<>(LINES);
        }
    }
}
