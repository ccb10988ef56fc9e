/*
 * Hands out one shared ReentrantReadWriteLock per module name, created on first request and kept
 * for the life of the process. Readers and writers of the same module must both take their lock
 * from here to exclude each other.
 */
package com.didi.thanos.weex.manager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One read-write lock per module, so reading a bundle never overlaps with replacing its files.
 */
class FileLockManager {

    private static final FileLockManager INSTANCE = new FileLockManager();

    private final ConcurrentHashMap<String, ReentrantReadWriteLock> mLocks = new ConcurrentHashMap<>();

    static FileLockManager getInstance() {
        return INSTANCE;
    }

    ReentrantReadWriteLock getFileLock(String moduleName) {
        String key = moduleName == null ? "" : moduleName;
        ReentrantReadWriteLock lock = mLocks.get(key);
        if (lock == null) {
            ReentrantReadWriteLock created = new ReentrantReadWriteLock();
            // When two threads race, putIfAbsent keeps only the first lock, and the loser returns
            // that stored one, so both use the same instance.
            lock = mLocks.putIfAbsent(key, created);
            if (lock == null) {
                lock = created;
            }
        }
        return lock;
    }
}
