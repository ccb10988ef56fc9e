package com.didi.dqrutil;

/**
 * Settings supplied through DqrConfigHelper.setConfig, which reads each value and substitutes
 * defaults for several invalid ones.
 */
public interface DqrDecodeConfig {

    int getDecodeSize();

    int getLineCount();

    boolean isMultiDetect();

    boolean isDebug();

    int getLevel();

    boolean isEnabled();

    int getMaxCandidates();

    float getScale();

    int getFinderCount();

    int getTimeout();

    boolean isFastMode();

    int getParallelism();

    float getTimeLimit();

    float getThreshold();

    boolean isAutoComplete();

    int getOffset();

    /**
     * DqrConfigHelper does not read this value.
     */
    int getMode();

    /**
     * Used as an index into BestPatternMethodEnum.values().
     */
    int getBestPatternMethodId();

    boolean isVerbose();

    boolean isSaveImage();

    boolean isCacheEnabled();
}
