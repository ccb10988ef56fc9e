/*
 * Keeps a size-bounded map that evicts the least recently accessed entry and can also expire each
 * entry a set number of seconds after its last put. Every put cancels the key's previous timer,
 * then schedules a new one on a single background thread and records it in expirationTasks. When a
 * timer fires, it calls removeEntry only if it is still the timer recorded for its key. get, put,
 * remove and removeEntry take a private lock. Eviction and remove cancel the key's timer.
 * shutdownExecutor stops the timer thread.
 */
package com.didichuxing.bigdata.dp.locsdk.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 缓存
 *
 * @param <K> key
 * @param <V> value
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;
    private final int expireAfterPut;
    private final Object lock = new Object();

    private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Concurrent because cancelExpiration is public and runs without the lock.
     */
    private final Map<K, ScheduledFuture<?>> expirationTasks = new ConcurrentHashMap<>();

    /**
     * @param maxSize       缓存大小
     * @param expireAfterPut 过期时间（秒）
     */
    public LRUCache(int maxSize, int expireAfterPut) {
        // Capacity maxSize/0.75 rounded up plus one avoids a resize before maxSize entries, e.g.
        // 100 gives 135; true makes get reorder entries.
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
        this.maxSize = maxSize;
        this.expireAfterPut = expireAfterPut;
    }

    public final void cancelExpiration(K key) {
        ScheduledFuture<?> future = expirationTasks.remove(key);
        if (future != null) {
            future.cancel(false);
        }
    }

    /**
     * 过期时移除条目
     *
     * @param key key
     */
    public final void removeEntry(Object key) {
        // The timer calls this while already holding the lock; Java monitors are reentrant, so the
        // nested block does not wait.
        synchronized (lock) {
            if (super.containsKey(key)) {
                super.remove(key);
                // Drops the record without cancelling, since the caller is normally the timer
                // itself.
                expirationTasks.remove(key);
            }
        }
    }

    public void shutdownExecutor() {
        mScheduledExecutorService.shutdown();
        try {
            if (!mScheduledExecutorService.awaitTermination(5, TimeUnit.SECONDS)) {
                mScheduledExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            mScheduledExecutorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public V get(Object key) {
        synchronized (lock) {
            return super.get(key);
        }
    }

    @Override
    public V put(K key, V value) {
        synchronized (lock) {
            // Cancelling first makes a re-put restart the lifetime.
            cancelExpiration(key);

            V result = super.put(key, value);

            if (expireAfterPut > 0) {
                // The Runnable compares itself with the recorded future through this array, which
                // is filled only after schedule returns. The lock held here keeps the timer from
                // checking before self[0] and expirationTasks are set.
                final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
                ScheduledFuture<?> future = mScheduledExecutorService.schedule(() -> {
                    synchronized (lock) {
                        // Acts only while it is still the key's recorded timer, not after a re-put.
                        if (expirationTasks.get(key) == self[0]) {
                            removeEntry(key);
                        }
                    }
                }, expireAfterPut, TimeUnit.SECONDS);
                self[0] = future;
                expirationTasks.put(key, future);
            }
            return result;
        }
    }

    @Override
    public V remove(Object key) {
        synchronized (lock) {
            // The unchecked cast is used only as a map key.
            cancelExpiration((K) key);
            return super.remove(key);
        }
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Runs inside put under the lock; the evicted key's timer is cancelled and its record
        // removed.
        if (size() > maxSize) {
            cancelExpiration(eldest.getKey());
            return true;
        }
        return false;
    }
}
