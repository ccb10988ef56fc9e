package com.didi.hawaii.basic;

/**
 * A value handed back to a caller through a parameter.
 */
public class DataHolder<T> {
    private T val;

    public void setVal(T val) {
        this.val = val;
    }

    public T getVal() {
        return val;
    }
}
