package com.didi.sdk.app.delegate;

/**
 * Told of each delegate AbstractDelegateManager loads, with its registered key (the provider's alias).
 */
public interface DelegateListener<T> {
    void onDelegate(String key, T delegate);
}
