/*
 * An immutable image coordinate, with converters from zxing points that map null to null, entry by
 * entry for arrays.
 */
package com.didi.dqr;

/**
 * A point of interest in an image (finder pattern centre, barcode corner).
 */
public class ResultPoint {

    public final float x;
    public final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public static float distance(ResultPoint pattern1, ResultPoint pattern2) {
        float dx = pattern1.x - pattern2.x;
        float dy = pattern1.y - pattern2.y;
        // Euclidean distance. For example, (0,0) and (3,4) give dx 0-3 and dy 0-4, so the result
        // is sqrt(9+16) = 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static ResultPoint from(com.google.zxing.ResultPoint point) {
        return point == null ? null : new ResultPoint(point.getX(), point.getY());
    }

    public static ResultPoint[] from(com.google.zxing.ResultPoint[] points) {
        if (points == null) {
            return null;
        }
        ResultPoint[] result = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            // A null entry in the input stays null at the same index of the output.
            result[i] = from(points[i]);
        }
        return result;
    }

    @Override
    public String toString() {
        return "(" + x + ',' + y + ')';
    }
}
