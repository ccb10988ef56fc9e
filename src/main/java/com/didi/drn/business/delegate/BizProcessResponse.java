/*
 * Carries two flags that a business delegate returns after a load result: whether to downgrade on
 * the business side and whether to close the current DRN container.
 */
package com.didi.drn.business.delegate;

/**
 * 业务层处理行为回调
 */
public final class BizProcessResponse {
    /**
     * 是否进行业务侧降级处理Flag
     */
    public boolean bizDownGrade = false;

    /**
     * 是否进行结束当前DRN页面行为
     */
    public boolean finishCurrentDRNContainer = true;

    public boolean getBizDownGrade() {
        return bizDownGrade;
    }

    public boolean getFinishCurrentDRNContainer() {
        return finishCurrentDRNContainer;
    }


    /**
     * Setters return this so calls chain; for example new
     * BizProcessResponse().setBizDownGrade(true) gives downgrade true while finish stays true.
     */
    public BizProcessResponse setBizDownGrade(boolean bizDownGrade) {
        this.bizDownGrade = bizDownGrade;
        return this;
    }

    public BizProcessResponse setFinishCurrentDRNContainer(boolean finishCurrentDRNContainer) {
        this.finishCurrentDRNContainer = finishCurrentDRNContainer;
        return this;
    }

    @Override
    public String toString() {
        return "BizProcessResponse{" +
                "isBizDownGrade=" + bizDownGrade +
                ", isFinishCurrentDRNContainer=" + finishCurrentDRNContainer +
                '}';
    }
}
