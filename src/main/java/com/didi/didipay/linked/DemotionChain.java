package com.didi.didipay.linked;

/**
 * One step of a fallback chain: goToNext says whether to pass on to the next step, doWork runs this
 * one.
 */
public interface DemotionChain {

    boolean goToNext();

    void doWork();
}
