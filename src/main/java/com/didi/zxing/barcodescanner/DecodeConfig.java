/*
 * Decode settings come from an SPI provider. A provider implements the one-letter abstract
 * methods, and the named default methods forward to them: some implement DqrDecodeConfig's
 * getters, the others add getters of their own. Each getter reads its letter on every call and
 * caches nothing, so a provider whose values change is seen at once. getOpenCVParams depends on no
 * letter and returns null.
 */
package com.didi.zxing.barcodescanner;

import com.didi.dqrutil.DqrDecodeConfig;
import com.didi.dqrutil.analysis.AnalysisInter;

/**
 * Remote decode settings of the scanner, found through the SPI service loader
 * (DecodeConfigUtil). Providers implement the short accessors; the named ones read them.
 */
public interface DecodeConfig extends DqrDecodeConfig {

    boolean a();

    float b();

    int c();

    int d();

    int e();

    boolean f();

    boolean g();

    boolean h();

    int i();

    boolean j();

    int k();

    boolean l();

    int m();

    int n();

    int o();

    int p();

    boolean q();

    int r();

    int s();

    int t();

    boolean u();

    int v();

    float w();

    float x();

    int y();

    boolean z();

    String A();

    boolean B();

    boolean C();

    AnalysisInter D();

    boolean E();

    int F();

    boolean G();

    int H();

    int I();

    int J();

    boolean K();

    /**
     * A provider that overrides this default instead of a() changes only this getter; a() keeps
     * the provider's own value.
     */
    @Override
    default boolean isEnabled() {
        return a();
    }

    @Override
    default float getScale() {
        return b();
    }

    @Override
    default int getMaxCandidates() {
        return c();
    }

    @Override
    default int getFinderCount() {
        return d();
    }

    @Override
    default int getLineCount() {
        return e();
    }

    @Override
    default boolean isFastMode() {
        return f();
    }

    @Override
    default boolean isVerbose() {
        return g();
    }

    @Override
    default boolean isDebug() {
        return h();
    }

    @Override
    default boolean isMultiDetect() {
        return j();
    }

    @Override
    default int getTimeout() {
        return k();
    }

    @Override
    default boolean isSaveImage() {
        return l();
    }

    @Override
    default int getOffset() {
        return n();
    }

    @Override
    default int getMode() {
        return o();
    }

    @Override
    default int getBestPatternMethodId() {
        return p();
    }

    @Override
    default boolean isAutoComplete() {
        return q();
    }

    default int getBinarizerIndex() {
        return r();
    }

    @Override
    default int getParallelism() {
        return s();
    }

    @Override
    default int getLevel() {
        return t();
    }

    @Override
    default boolean isCacheEnabled() {
        return u();
    }

    /**
     * v() is an int widened to float, so 150 comes back as 150.0f.
     */
    default float getZoomValue() {
        return v();
    }

    @Override
    default float getTimeLimit() {
        return w();
    }

    @Override
    default float getThreshold() {
        return x();
    }

    @Override
    default int getDecodeSize() {
        return y();
    }

    default boolean isCropEnabled() {
        return z();
    }

    default String getProductId() {
        return A();
    }

    default boolean isDynamicPoolEnabled() {
        return C();
    }

    default AnalysisInter getAnalysisInter() {
        return D();
    }

    default int getEnhanceInterval() {
        return F();
    }

    default int getMinModuleSize() {
        return H();
    }

    /**
     * Parameters for the OpenCV binarizer; none are configured.
     */
    default Object getOpenCVParams() {
        // Callers must handle null here unless a provider overrides this default.
        return null;
    }
}
