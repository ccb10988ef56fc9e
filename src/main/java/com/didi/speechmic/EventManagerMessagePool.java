package com.didi.speechmic;

import org.json.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands events to their target manager in order on one background thread, so a stage never
 * runs another stage's handling on its own thread. clean() drops events not yet delivered.
 */
public final class EventManagerMessagePool {
    private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

    private EventManagerMessagePool() {}

    public static void offer(EventManager target, String name, JSONObject params) {
        offer(target, name, params, null, 0, 0);
    }

    public static void offer(final EventManager target, final String name, JSONObject params,
                             final byte[] data, final int offset, final int length) {
        if (target == null) {
            return;
        }
        final String json = params == null ? null : params.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.dispatchEvent(name, json, data, offset, length);
            }
        });
    }

    public static void clean() {
        queue.clear();
    }
}
