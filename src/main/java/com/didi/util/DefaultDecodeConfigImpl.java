/*
 * Supplies a fixed set of decoder settings through the DecodeConfig interface. Every method
 * returns a constant or null, so the object keeps no state and gives the same answers in any call
 * order. isEnabled reports false, yet the tuning getters, such as candidate count, parallelism,
 * timeouts and thresholds, still return concrete numbers.
 */
package com.didi.util;

import com.didi.dqr.qrcode.detector.BestPatternMethodEnum;
import com.didi.dqrutil.analysis.AnalysisInter;
import com.didi.zxing.barcodescanner.DecodeConfig;

public class DefaultDecodeConfigImpl implements DecodeConfig {
    @Override
    public boolean isEnabled() {
        // Returns false even though the remaining getters supply concrete tuning values.
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isFastMode() {
        return false;
    }

    @Override
    public boolean isVerbose() {
        return false;
    }

    @Override
    public boolean isSaveImage() {
        return false;
    }

    @Override
    public float getScale() {
        return 1.0F;
    }

    @Override
    public int getMaxCandidates() {
        return 20;
    }

    @Override
    public int getFinderCount() {
        return 3;
    }

    @Override
    public int getLineCount() {
        return 4;
    }

    @Override
    public int i() {
        return 5_000;
    }

    @Override
    public int getTimeout() {
        // This integer timeout is separate from the float time limit further down, and both are
        // plain constants with no unit conversion here.
        return 10;
    }

    @Override
    public int m() {
        return 10;
    }

    @Override
    public boolean isMultiDetect() {
        return true;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getBestPatternMethodId() {
        // The id comes from the constant's position in BestPatternMethodEnum, not from a stored
        // code. If TYPE_MIX were declared third, this would return 2, so reordering the enum's
        // constants changes the value returned.
        return BestPatternMethodEnum.TYPE_MIX.ordinal();
    }

    @Override
    public boolean isAutoComplete() {
        return true;
    }

    @Override
    public int getBinarizerIndex() {
        return 0;
    }

    @Override
    public int getParallelism() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public int v() {
        return 3;
    }

    @Override
    public float getTimeLimit() {
        return 15F;
    }

    @Override
    public float getThreshold() {
        return 0.8F;
    }

    @Override
    public int getDecodeSize() {
        return 15;
    }

    @Override
    public boolean isCropEnabled() {
        return false;
    }

    @Override
    public boolean B() {
        return false;
    }

    @Override
    public boolean isDynamicPoolEnabled() {
        return true;
    }

    @Override
    public String getProductId() {
        return "";
    }

    @Override
    public boolean E() {
        return false;
    }

    @Override
    public int getEnhanceInterval() {
        return 30;
    }

    @Override
    public boolean G() {
        return true;
    }

    @Override
    public int getMinModuleSize() {
        return 4;
    }

    @Override
    public int I() {
        return 15;
    }

    @Override
    public int J() {
        return 0;
    }

    @Override
    public boolean K() {
        return true;
    }

    @Override
    public AnalysisInter getAnalysisInter() {
        // No analysis object is supplied, so null is returned on every call.
        return null;
    }
}
