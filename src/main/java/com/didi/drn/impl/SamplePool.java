/*
 * Implements a fixed-capacity pool as an array stack: release pushes an instance onto the top, and
 * acquire pops the most recently released one or returns null when the pool is empty.
 */
package com.didi.drn.impl;

import com.didi.drn.api.pool.Pool;

import org.jetbrains.annotations.Nullable;

/**
 * 池,仅保持一定数量对象，不支持并发。
 */
public class SamplePool<T> implements Pool<T>{

    public final Object[] items;
    public int count = 0;

    public SamplePool(int size) {
        items = new Object[size];
    }

    @Override
    public void prefill(int number) {
        int i = 0;
        while (i < number) {
            acquire();
            i += 1;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public T acquire() {
        try {
            if (count > 0) {
                Object item = items[count - 1];
                items[count - 1] = null;
                count -= 1;
                return (T) item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by reference, not equals, and scans only the first count slots.
     */
    public final boolean contains(T item) {
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean release(T instance) {
        if (contains(instance)) {
            return false;
        }
        if (count < items.length) {
            items[count] = instance;
            count += 1;
            return true;
        }
        return false;
    }

    @Override
    public int size() {
        return count;
    }
}
