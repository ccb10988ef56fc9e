package com.didi.didipay.linked;

/**
 * One step of a fallback chain that yields a value: goToNext says whether to pass on, getValue
 * gives this step's value.
 */
public interface DemotionValueChain<T> {

    boolean goToNext();

    T getValue();
}
