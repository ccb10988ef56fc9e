package com.didichuxing.mas.sdk.quality.report.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodic tasks of the SDK, on one scheduler thread.
 */
public class ScheduledTaskObject {

    private static final ScheduledTaskObject INSTANCE = new ScheduledTaskObject();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(ThreadPoolHelp.FACTORY);

    public static ScheduledTaskObject getInstance() {
        return INSTANCE;
    }

    /** Delay and period in ms. A task that throws is not run again. */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        return scheduler.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }
}
