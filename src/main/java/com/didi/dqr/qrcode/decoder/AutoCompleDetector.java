package com.didi.dqr.qrcode.decoder;

import com.didi.dqr.ResultPoint;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;
import com.didi.dqr.qrcode.detector.FinderPattern;
import com.didi.dqr.qrcode.detector.FinderPatternInfo;
import com.google.zxing.NotFoundException;

/**
 * Completes a detection that found only two finder patterns: the third is placed at a right
 * angle from the first, as in a square symbol. The order is uncertain, so the decoder retries
 * the other orders.
 */
public class AutoCompleDetector {

    public final BitMatrix image;

    public AutoCompleDetector(BitMatrix image) {
        this.image = image;
    }

    public MultiDetectorResult autoComplete(DetectorResult result) throws NotFoundException {
        ResultPoint[] points = result.getPoints();
        if (points == null || points.length < 2 || points[0] == null || points[1] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint a = points[0];
        ResultPoint b = points[1];
        float moduleSize = a instanceof FinderPattern ? ((FinderPattern) a).getEstimatedModuleSize() : 1f;
        float cx = a.getX() - (b.getY() - a.getY());
        float cy = a.getY() + (b.getX() - a.getX());
        if (cx < 0 || cy < 0 || cx >= image.getWidth() || cy >= image.getHeight()) {
            throw NotFoundException.getNotFoundInstance();
        }
        FinderPattern[] patterns = {new FinderPattern(b.getX(), b.getY(), moduleSize),
                new FinderPattern(a.getX(), a.getY(), moduleSize), new FinderPattern(cx, cy, moduleSize)};
        MultiDetectorResult completed = new MultiDetectorResult();
        completed.addResult(new DetectorResult(new FinderPatternInfo(patterns, true)));
        completed.orderUncertain = true;
        completed.patternUncertain = true;
        return completed;
    }
}
