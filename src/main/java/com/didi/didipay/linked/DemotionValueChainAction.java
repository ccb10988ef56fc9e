package com.didi.didipay.linked;

/**
 * Demotion 返回有值的 Demition 链
 */
public abstract class DemotionValueChainAction<T> implements DemotionValueChain<T> {

    /**
     * Set by DemotionValueWork.addAction; null ends the chain.
     */
    public DemotionValueChainAction<T> next;
}
