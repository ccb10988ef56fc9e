/*
 * Keeps a size-bounded map that drops its least recently used entry and can also drop each entry a
 * fixed number of seconds after it was put. The map is access-ordered, so every get moves an entry
 * to the end and eviction takes the head. Each put schedules a removal timer on a single
 * background thread and records it in expirationTasks, so that re-put, remove, eviction and clear
 * can cancel it. get, put, remove, clear and getValuesCopy hold a private lock, and the timer
 * takes the same lock. The timer thread keeps running until shutdownExecutor is called.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LRUCache<K, V> extends LinkedHashMap<K, V> {
	private final int maxSize;
	/**
	 * Lifetime in seconds from the last put of a key; zero or negative disables expiry.
	 */
	private final int expireAfterPut;
	private final Object lock = new Object();

	private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

	/**
	 * A concurrent map because cancelExpiration is public and can change it without the lock.
	 */
	private final Map<K, ScheduledFuture<?>> expirationTasks = new ConcurrentHashMap<>();

	public LRUCache(int maxSize, int expireAfterPut) {
		// Capacity maxSize/0.75 rounded up plus one keeps the table from resizing before it is
		// full, e.g. maxSize 100 gives 135; the true flag selects access order.
		super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
		this.maxSize = maxSize;
		this.expireAfterPut = expireAfterPut;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
			for (ScheduledFuture<?> future : expirationTasks.values()) {
				// cancel(false) does not interrupt a timer that has started; such a timer waits
				// for the lock and then finds no recorded future, so it removes nothing.
				future.cancel(false);
			}
			expirationTasks.clear();
		}
	}

	public final void cancelExpiration(K key) {
		ScheduledFuture<?> future = expirationTasks.remove(key);
		if (future != null) {
			future.cancel(false);
		}
	}

	@Override
	public V get(Object key) {
		synchronized (lock) {
			return super.get(key);
		}
	}

	@Override
	public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// LinkedHashMap calls this after each insertion inside put, so the lock is held and at
		// most one entry is over the limit.
		if (size() > maxSize) {
			cancelExpiration(eldest.getKey());
			return true;
		}
		return false;
	}

	public List<V> getValuesCopy() {
		synchronized (lock) {
			List<V> copy = new ArrayList<V>(size());
			for (V v : values()) {
				// Byte arrays are copied so callers cannot change cached buffers; other values are
				// shared references.
				if (v instanceof byte[]) {
					byte[] bytes = (byte[]) v;
					copy.add((V) Arrays.copyOf(bytes, bytes.length));
				} else {
					copy.add(v);
				}
			}
			return copy;
		}
	}

	public void shutdownExecutor() {
		mScheduledExecutorService.shutdown();
		try {
			// Waits up to 5 seconds for queued timers, then cancels the rest.
			if (!mScheduledExecutorService.awaitTermination(5, TimeUnit.SECONDS)) {
				mScheduledExecutorService.shutdownNow();
			}
		} catch (InterruptedException e) {
			mScheduledExecutorService.shutdownNow();
			// Restores the interrupt flag that awaitTermination cleared.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Lets the timer Runnable reach the LinkedHashMap methods directly, bypassing the overridden
	 * remove.
	 */
	private boolean superContainsKey(Object key) {
		return super.containsKey(key);
	}

	private Object superRemove(Object key) {
		return super.remove(key);
	}

	@Override
	public V put(K key, V value) {
		synchronized (lock) {
			// Cancelling the old timer makes a re-put restart the key's lifetime.
			cancelExpiration(key);

			V result = super.put(key, value);


			if (expireAfterPut > 0) {
				// The Runnable cannot run before self[0] and expirationTasks are set, because both
				// are written while put still holds the lock that it needs.
				final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
				ScheduledFuture<?> future = mScheduledExecutorService.schedule(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							// The entry may already be gone or re-put, so the timer acts only if
							// it is still the key's recorded timer and the key is still present.
							if (expirationTasks.get(key) == self[0] && superContainsKey(key)) {
								superRemove(key);
								expirationTasks.remove(key);
							}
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
			cancelExpiration((K) key);
			return super.remove(key);
		}
	}
}
