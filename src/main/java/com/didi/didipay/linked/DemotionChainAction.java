/*
 * A node in a DemotionWork chain; doNext marks the node as demoted and asks the owning work to
 * resume running from the following node.
 */
package com.didi.didipay.linked;

import java.io.Serializable;

/**
 * 降级链 Action
 */
public abstract class DemotionChainAction implements DemotionChain, Serializable {
    DemotionChainAction next;
    DemotionWork work;

    protected boolean isDemotion = false; // 是否降级的标签

    public void doBack() {
    }

    public void doNext() {
        isDemotion = true;
        if (work != null) {
            work.proceed(this);
        }
    }

    public void setWork(DemotionWork work) {
        this.work = work;
    }
}
