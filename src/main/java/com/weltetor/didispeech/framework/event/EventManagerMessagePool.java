/*
 * Runs every offered event on the single worker thread of a one-thread executor, so events from
 * all targets are delivered one at a time, in the order offer was called. A null target is dropped
 * at once. clear empties the executor's queue, but an event already running still finishes.
 */
package com.weltetor.didispeech.framework.event;

import org.json.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Delivers events to their target stage in order on one background thread. clear() drops the
 * events not yet delivered.
 */
public final class EventManagerMessagePool {
    private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

    private EventManagerMessagePool() {}

    public static void offer(final EventManager target, final String name, JSONObject params,
                             final byte[] data, final int offset, final int length) {
        if (target == null) {
            return;
        }
        // Parameters become text at offer time, so later changes to the JSONObject do not reach
        // the delivered event; the data array is passed on as it is.
        final String json = params == null ? null : params.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.onEvent(name, json, data, offset, length);
            }
        });
    }

    public static void clear() {
        queue.clear();
    }
}
