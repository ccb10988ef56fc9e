package com.didi.dqr;

import java.util.Collection;
import java.util.Map;

/**
 * Settings for one decoder: hints, formats, character set, binarizer and the auto-zoom listener.
 */
public class DecodeOptions {

    public Map<DecodeHintType, ?> hints;
    public Collection<BarcodeFormat> formats;
    public Collection<BarcodeFormat> possibleFormats;
    public String characterSet;
    public BinarizerEnum binarizer = BinarizerEnum.HybridBinarizer;
    public IAutoZoomListener autoZoomListener;
    public float baseDistance;

    /**
     * Told the distance between two finder patterns; returning true abandons the detection.
     */
    public interface IAutoZoomListener {
        boolean onFinderDistance(float baseDistance, float distance);
    }
}
