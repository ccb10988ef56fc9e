/*
 * Delivers a value of type T through onReceiveValue.
 */
package com.didi.onehybrid.api.wrapper;

public interface IValueCallback<T> extends IOrigin {
    public void onReceiveValue(T value);
}
