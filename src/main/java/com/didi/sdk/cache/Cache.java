package com.didi.sdk.cache;

/**
 * A store's cache of raw values by key.
 */
public interface Cache {

    /** One cached value: its bytes. */
    class Entry {
        public byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }
}
