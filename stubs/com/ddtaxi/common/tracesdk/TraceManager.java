// Stand-in for the trace SDK's trace recorder (outside code, not on Maven Central): keeps whether a trace runs and its settings.
package com.ddtaxi.common.tracesdk;

import android.content.Context;

public class TraceManager {
    private static volatile TraceManager instance;

    private final Context context;
    private volatile boolean tracing;
    private volatile int mode;
    private volatile boolean debugMode;
    private volatile IBamaiLogInterface logInterface;

    private TraceManager(Context context) {
        this.context = context;
    }

    public static TraceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceManager.class) {
                if (instance == null) {
                    instance = new TraceManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setLogInterface(IBamaiLogInterface logInterface) {
        this.logInterface = logInterface;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized void startTrace() {
        if (tracing) {
            return;
        }
        tracing = true;
        log("trace started, mode " + mode);
    }

    public synchronized void stopTrace() {
        if (!tracing) {
            return;
        }
        tracing = false;
        log("trace stopped");
    }

    public boolean isTracing() {
        return tracing;
    }

    private void log(String s) {
        IBamaiLogInterface l = logInterface;
        if (l != null && (debugMode || Config.isLogEnabled())) {
            l.log(s);
        }
    }
}
