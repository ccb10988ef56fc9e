package com.didi.dqr.common;

import java.util.ArrayList;
import java.util.List;

/**
 * All symbols a detection located, best first. orderUncertain / patternUncertain tell the
 * decoder to retry with the finder patterns in other orders.
 */
public class MultiDetectorResult {

    public final List<DetectorResult> results = new ArrayList<>();
    public boolean orderUncertain;
    public boolean patternUncertain;

    public void addResult(DetectorResult result) {
        results.add(result);
    }

    public boolean isFound() {
        for (DetectorResult result : results) {
            if (result.finderPatternInfo != null && result.finderPatternInfo.valid) {
                return true;
            }
        }
        return false;
    }
}
