/*
 * Hands one value of type T back to a caller.
 */
package com.didi.dimina.container.mina;

public interface IDMCommonAction<T> {
    void callback(T value);
}
