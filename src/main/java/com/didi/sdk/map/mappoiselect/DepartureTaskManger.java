package com.didi.sdk.map.mappoiselect;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work deferred until the map has finished its style animation (a recommended point clicked
 * while the map is small): execute() runs and drops the queued work, clear() drops it.
 */
public class DepartureTaskManger {
    private static final DepartureTaskManger INSTANCE = new DepartureTaskManger();
    private final List<Runnable> tasks = new ArrayList<>();

    public static DepartureTaskManger getInstance() {
        return INSTANCE;
    }

    public synchronized void addrun(Runnable runnable) {
        if (runnable != null) {
            tasks.add(runnable);
        }
    }

    public void execute() {
        List<Runnable> run;
        synchronized (this) {
            run = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
