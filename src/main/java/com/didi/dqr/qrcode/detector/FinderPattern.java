/*
 * A finder-pattern centre that also carries its estimated module size. It converts both ways with
 * zxing's FinderPattern: from() copies the three values, and toZxing() builds the zxing object
 * through reflection.
 */
package com.didi.dqr.qrcode.detector;

import com.didi.dqr.ResultPoint;

import java.lang.reflect.Constructor;

/**
 * A finder pattern centre with its estimated module size.
 */
public final class FinderPattern extends ResultPoint {

    public final float estimatedModuleSize;

    public FinderPattern(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    public static FinderPattern from(com.google.zxing.qrcode.detector.FinderPattern pattern) {
        return new FinderPattern(pattern.getX(), pattern.getY(), pattern.getEstimatedModuleSize());
    }

    public float getEstimatedModuleSize() {
        return estimatedModuleSize;
    }

    /**
     * zxing keeps its FinderPattern constructor to its own package.
     */
    public com.google.zxing.qrcode.detector.FinderPattern toZxing() {
        try {
            // The constructor is looked up again on each call. If zxing has no (float, float,
            // float) constructor, or instantiation fails, the ReflectiveOperationException is
            // rethrown as an unchecked IllegalStateException.
            Constructor<com.google.zxing.qrcode.detector.FinderPattern> constructor =
                    com.google.zxing.qrcode.detector.FinderPattern.class.getDeclaredConstructor(float.class, float.class, float.class);
            constructor.setAccessible(true);
            return constructor.newInstance(x, y, estimatedModuleSize);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
