/*
 * Converts a finder pattern triple to and from zxing's FinderPatternInfo, keeping array slots 0, 1
 * and 2 as bottom-left, top-left and top-right in both directions.
 */
package com.didi.dqr.qrcode.detector;

/**
 * Three finder patterns in the order bottom-left, top-left, top-right. valid tells whether they
 * may be sampled.
 */
public final class FinderPatternInfo {

    public final FinderPattern[] patterns;
    public final boolean valid;

    public FinderPatternInfo(FinderPattern[] patterns, boolean valid) {
        this.patterns = patterns;
        this.valid = valid;
    }

    /**
     * A triple read from zxing is always marked valid.
     */
    public static FinderPatternInfo from(com.google.zxing.qrcode.detector.FinderPatternInfo info) {
        return new FinderPatternInfo(new FinderPattern[]{FinderPattern.from(info.getBottomLeft()),
                FinderPattern.from(info.getTopLeft()), FinderPattern.from(info.getTopRight())}, true);
    }

    public FinderPattern[] getPatterns() {
        return patterns;
    }

    /**
     * Only slots 0 to 2 are read, and the valid flag is not carried into zxing's object.
     */
    public com.google.zxing.qrcode.detector.FinderPatternInfo toZxing() {
        return new com.google.zxing.qrcode.detector.FinderPatternInfo(new com.google.zxing.qrcode.detector.FinderPattern[]{
                patterns[0].toZxing(), patterns[1].toZxing(), patterns[2].toZxing()});
    }
}
