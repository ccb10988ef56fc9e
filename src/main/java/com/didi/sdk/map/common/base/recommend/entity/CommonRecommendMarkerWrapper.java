package com.didi.sdk.map.common.base.recommend.entity;

/** A ICommonSquare during one layout pass: what it collided with and whether its side is settled. */
public class CommonRecommendMarkerWrapper {
    private final ICommonSquare target;
    public CommonRecommendMarkerWrapper mHitTarget;
    public boolean mIsFixed;

    public CommonRecommendMarkerWrapper(ICommonSquare target) {
        this.target = target;
    }

    public ICommonSquare getTarget() {
        return target;
    }

    /** True when the two boxes overlap, each widened by padding on both sides. */
    public boolean isCollision(CommonRecommendMarkerWrapper other, double padding) {
        if (other == null || other.target == null || target == null) {
            return false;
        }
        ICommonSquare a = target;
        ICommonSquare b = other.target;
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
