/*
 * Gives static access to decode settings. A single helper held by InstanceHolder stores a
 * DqrDecodeConfig supplied through setConfig. Each static getter reads that config when present
 * and otherwise returns a built-in default. Several getters also replace non-positive or
 * out-of-range configured values with fallbacks. In getLineCount and getMaxCandidates those
 * fallbacks differ from the no-config defaults. The config is a plain field with no
 * synchronization, so readers see whatever was last assigned.
 */
package com.didi.dqrutil;

import com.didi.dqr.qrcode.detector.BestPatternMethodEnum;

public class DqrConfigHelper {

    /**
     * Null until setConfig runs, and while it is null every getter returns its default.
     */
    public DqrDecodeConfig config;

    /**
     * The token is ignored; this only delegates to the no-argument constructor.
     */
    public DqrConfigHelper(ConstructorToken token) {
        this();
    }

    public DqrConfigHelper() {
    }

    public static class InstanceHolder {
        /**
         * Created on first use of the holder class, through JVM lazy class initialization, and
         * shared by every static getter.
         */
        public static DqrConfigHelper instance = new DqrConfigHelper(null);
    }

    public static boolean isEnabled() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isEnabled();
        }

        return false;
    }

    public static int getLineCount() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            int count = helper.config.getLineCount();

            // A configured 0 or negative count gives 4, while having no config at all gives 3.
            if (count <= 0) {
                return 4;

            } else {
                return count;
            }
        }

        return 3;
    }

    public static boolean isMultiDetect() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isMultiDetect();
        }

        // Multi-detect is on by default when no config is set.
        return true;
    }

    public static int getLevel() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.getLevel();
        }

        return 1;
    }

    public static int getDecodeSize() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.getDecodeSize();
        }

        return 15;
    }

    public static boolean isDebug() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isDebug();
        }

        return false;
    }

    public static int getMaxCandidates() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            int can = helper.config.getMaxCandidates();

            // A configured value of -1 gives 4, while having no config gives 20.
            if (can <= 0) {
                return 4;

            }  else {
                return can;
            }
        }

        return 20;
    }

    public static float getScale() {

        DqrConfigHelper helper = InstanceHolder.instance;
        float scale = 1f;
        if (helper.config != null) {
            float value = helper.config.getScale();

            // Zero or negative scales are ignored, leaving 1.
            if (value > 0) {
                scale = value;
            }
        }

        return scale;
    }

    public static BestPatternMethodEnum getBestPatternMethod() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            int methodId = helper.config.getBestPatternMethodId();
            // The id is used as an enum ordinal. A negative or too-large id falls back to
            // TYPE_MIX, just as having no config does.
            if (methodId >= 0 && methodId < BestPatternMethodEnum.values().length) {
                return BestPatternMethodEnum.values()[methodId];
            }
        }

        return BestPatternMethodEnum.TYPE_MIX;
    }

    /**
     * Passing null returns every getter to its defaults.
     */
    public static void setConfig(DqrDecodeConfig decodeConfig) {
        InstanceHolder.instance.config = decodeConfig;
    }

    public static int getTimeout() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            // Passed through unchecked, with no fallback for zero or negative values.
            return helper.config.getTimeout();
        }

        return 10;
    }

    public static int getParallelism() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.getParallelism();
        }

        return 1;
    }

    public static float getTimeLimit() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.getTimeLimit();
        }

        return 10f;
    }

    public static int getOffset() {

        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.getOffset();
        }

        return 0;
    }

    public static int getFinderCount() {
        DqrConfigHelper helper = InstanceHolder.instance;

        int count = 3;
        if (helper.config != null) {
            int value = helper.config.getFinderCount();
            // Non-positive configured counts fall back to 3.
            if (value > 0) {
                count = value;
            }
        }

        return count;
    }

    public static float getThreshold() {

        DqrConfigHelper helper = InstanceHolder.instance;
        float value = 0.4f;

        if (helper.config != null) {
            float configured = helper.config.getThreshold();

            // Non-positive configured thresholds fall back to 0.4.
            if (configured > 0) {
                value = configured;
            }
        }

        return value;
    }

    public static boolean isFastMode() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isFastMode();
        }

        return false;
    }

    public static boolean isCacheEnabled() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isCacheEnabled();
        }

        return true;
    }

    public static boolean isSaveImage() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isSaveImage();
        }

        return false;
    }

    public static int getDefaultMode() {

        // Returns 0 whatever config is set.
        return 0;
    }

    public static boolean isAutoComplete() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isAutoComplete();
        }

        // Auto-complete is on by default, as is caching.
        return true;
    }

    public static boolean isVerbose() {
        DqrConfigHelper helper = InstanceHolder.instance;

        if (helper.config != null) {
            return helper.config.isVerbose();
        }

        return false;
    }
}
