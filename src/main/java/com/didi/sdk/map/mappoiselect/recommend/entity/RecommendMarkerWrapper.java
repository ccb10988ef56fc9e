package com.didi.sdk.map.mappoiselect.recommend.entity;

/** A Square during one layout pass: what it collided with and whether its side is settled. */
public class RecommendMarkerWrapper {
    private final Square target;
    public RecommendMarkerWrapper mHitTarget;
    public boolean mIsFixed;

    public RecommendMarkerWrapper(Square target) {
        this.target = target;
    }

    public Square getTarget() {
        return target;
    }

    /** True when the two boxes overlap, each widened by padding on both sides. */
    public boolean isCollision(RecommendMarkerWrapper other, double padding) {
        if (other == null || other.target == null || target == null) {
            return false;
        }
        Square a = target;
        Square b = other.target;
        double aLeft = a.getX() - padding;
        double aRight = a.getX() + a.getWidth() + padding;
        double bLeft = b.getX() - padding;
        double bRight = b.getX() + b.getWidth() + padding;
        double aTop = a.getY();
        double aBottom = a.getY() + a.getHeight();
        double bTop = b.getY();
        double bBottom = b.getY() + b.getHeight();
        return aLeft < bRight && bLeft < aRight && aTop < bBottom && bTop < aBottom;
    }
}
