package com.didichuxing.mas.sdk.quality.report.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the quality SDK.
 */
public class ThreadPoolHelp {

    static final String PREFIX = "mas-";
    private static final AtomicInteger counter = new AtomicInteger();

    static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, PREFIX + counter.incrementAndGet());
        t.setDaemon(true);
        return t;
    };

    static final ExecutorService POOL = Executors.newFixedThreadPool(2, FACTORY);

    /**
     * Names the thread after the task it runs ("mas-" + tag), so its stacks can be told apart.
     */
    public static void tagThread(Thread thread, String tag) {
        if (thread != null && tag != null) {
            thread.setName(PREFIX + tag);
        }
    }
}
