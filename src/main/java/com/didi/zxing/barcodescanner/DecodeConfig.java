package com.didi.zxing.barcodescanner;

import com.didi.dqrutil.DqrDecodeConfig;
import com.didi.dqrutil.analysis.AnalysisInter;

/**
 * Remote decode settings of the scanner, found through the SPI service loader
 * (DecodeConfigUtil). Providers implement the accessors; getZoomValue() reads v().
 */
public interface DecodeConfig extends DqrDecodeConfig {

    int i();

    int m();

    int getBinarizerIndex();

    int v();

    boolean isCropEnabled();

    String getProductId();

    boolean B();

    boolean isDynamicPoolEnabled();

    AnalysisInter getAnalysisInter();

    boolean E();

    int getEnhanceInterval();

    boolean G();

    int getMinModuleSize();

    int I();

    int J();

    boolean K();

    default float getZoomValue() {
        return v();
    }

    /**
     * Parameters for the OpenCV binarizer; none are configured.
     */
    default Object getOpenCVParams() {
        return null;
    }
}
