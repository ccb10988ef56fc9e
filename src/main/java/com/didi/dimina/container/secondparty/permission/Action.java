package com.didi.dimina.container.secondparty.permission;

/**
 * Receives the outcome of a permission request.
 */
public interface Action<T> {
    void onAction(T data);
}
