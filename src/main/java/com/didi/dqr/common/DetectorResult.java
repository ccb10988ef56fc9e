package com.didi.dqr.common;

import com.didi.dqr.ResultPoint;
import com.didi.dqr.qrcode.detector.FinderPatternInfo;

/**
 * One located symbol: the finder patterns it was found from, and once sampled, its bits and
 * corner points. detectParams carries what the detection learned to the next processing.
 */
public class DetectorResult {

    public FinderPatternInfo finderPatternInfo;
    public Object detectParams;
    public BitMatrix bits;
    public ResultPoint[] points;

    public DetectorResult(FinderPatternInfo finderPatternInfo) {
        this.finderPatternInfo = finderPatternInfo;
        this.points = finderPatternInfo != null ? finderPatternInfo.getPatterns() : null;
    }

    public DetectorResult(BitMatrix bits, ResultPoint[] points, FinderPatternInfo finderPatternInfo) {
        this.bits = bits;
        this.points = points;
        this.finderPatternInfo = finderPatternInfo;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public ResultPoint[] getPoints() {
        return points;
    }
}
