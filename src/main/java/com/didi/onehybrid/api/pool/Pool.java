/*
 * Contract for an object pool whose acquire may return null and whose release reports success as a
 * boolean.
 */
package com.didi.onehybrid.api.pool;

import org.jetbrains.annotations.Nullable;

public interface Pool<T> {

    @Nullable
    public T acquire();

    public boolean release(T instance);

    public void setCapacity(int capacity);

    public int size();
}
