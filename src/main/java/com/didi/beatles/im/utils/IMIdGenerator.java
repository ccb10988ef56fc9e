package com.didi.beatles.im.utils;

/**
 * Ids for messages made on this device: rising with time, never the same twice in one run.
 */
public class IMIdGenerator {
    private static final IMIdGenerator INSTANCE = new IMIdGenerator();
    private long last;

    public static IMIdGenerator getInstance() {
        return INSTANCE;
    }

    public synchronized long getRandId() {
        long id = System.currentTimeMillis() * 1000;
        if (id <= last) {
            id = last + 1;
        }
        last = id;
        return id;
    }
}
