/*
 * A plain data holder that extends BaseInnerResult and has one getter and setter pair for each
 * private field, with no other logic. Nothing is initialized, so the two String flags start as
 * null, the floats at 0.0, and retryTimes and timeLimit at 0 until they are set.
 */
package com.didi.safety.onesdk.business.model;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

public class RandomPositionParam extends BaseInnerResult {

    /**
     * The two flags are strings, so callers compare text rather than test a boolean.
     */
    private String isNeedOffset;
    private String isUpload;
    private float maxRatios;
    private float minRatios;
    private float offsetY;
    private int retryTimes;
    private float satisfyRatios;
    private int timeLimit;

    public String getIsNeedOffset() {
        return isNeedOffset;
    }

    public void setIsNeedOffset(String isNeedOffset) {
        this.isNeedOffset = isNeedOffset;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public float getMaxRatios() {
        return maxRatios;
    }

    /**
     * Setters store values as given; nothing here keeps minRatios at or below maxRatios.
     */
    public void setMaxRatios(float maxRatios) {
        this.maxRatios = maxRatios;
    }

    public float getMinRatios() {
        return minRatios;
    }

    public void setMinRatios(float minRatios) {
        this.minRatios = minRatios;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public float getSatisfyRatios() {
        return satisfyRatios;
    }

    public void setSatisfyRatios(float satisfyRatios) {
        this.satisfyRatios = satisfyRatios;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
}
