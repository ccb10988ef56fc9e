package com.didi.dqr;

/**
 * Binarizer a decode uses; the Commixture modes alternate two binarizers across frames.
 */
public enum BinarizerEnum {
    HybridBinarizer, GlobalHistogramBinarizer, OpenCV, Commixture, CommixtureWithOpenCV
}
