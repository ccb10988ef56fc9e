/*
 * Tells a plain tap apart from a drag by comparing where a touch goes down with where it comes up.
 * onDown records the down point in downX and downY. onUp checks it with isMoved, calls onTap when
 * the finger travelled more than TOUCH_SLOP on either axis, and then zeroes the stored point.
 * Every other callback is a no-op returning false, so subclasses override only what they need,
 * onTap chief among them.
 */
package com.didi.nav.driving.sdk.base.map;

import android.graphics.PointF;

import com.didi.map.outer.model.MapAllGestureListener;

/**
 * 封装区分点击和手势接口
 */
public class MapAllGestureListenerAdapter implements MapAllGestureListener {

    /**
     * Compared with the same coordinates that onDown and onUp receive, and separately for each
     * axis, with a strict greater-than.
     */
    public static final int TOUCH_SLOP = 8;
    /**
     * Together with downY, holds the latest onDown point and is reset to 0 after each onUp; if
     * onUp arrives with no onDown first, the up point is measured from (0, 0).
     */
    public float downX = 0;
    public float downY = 0;


    // down 点坐标 up点坐标 距离超过指定值则认为进行了手势操作
    public final boolean isMoved(float x1, float y1) {
        // Example with down (100, 100): up at (105, 109) gives |9| > 8 on y, so true; up at (108,
        // 108) gives 8 on both axes, which is not > 8, so false.
        return (Math.abs(x1 - downX) > TOUCH_SLOP || Math.abs(y1 - downY) > TOUCH_SLOP);
    }

    // 抬起时移动距离超过 TOUCH_SLOP 时回调
    public void onTap() {

    }


    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTapDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTapMove(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTapUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        // onUp depends on this point, so a subclass overriding onDown must call super or isMoved
        // will compare against a stale or zero point.
        downX = x;
        downY = y;
        return false;
    }

    @Override
    public boolean onFling(float x, float y) {
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

    @Override
    public void onMapStable() {

    }

    @Override
    public boolean onMove(float x, float y) {
        return false;
    }

    @Override
    public boolean onScroll(float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onTwoFingerDown() {
        return false;
    }

    @Override
    public boolean onTwoFingerSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveAgainst(PointF start, PointF end, double nowDistance, double preDistance) {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveHorizontal(float delta) {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveVertical(float delta) {
        return false;
    }

    @Override
    public boolean onTwoFingerRotate(PointF start, PointF end, float angle) {
        return false;
    }

    @Override
    public boolean onTwoFingerUp() {
        return false;
    }

    @Override
    public boolean onUp(float x2, float y2) {
        // onTap fires only when isMoved reports movement beyond the slop; a release within the
        // slop calls nothing here.
        if (isMoved(x2, y2)) {
            onTap();
        }
        // Clears the point so the next gesture starts from its own onDown and not from this one's.
        downX = downY = 0;
        return false;
    }
}
