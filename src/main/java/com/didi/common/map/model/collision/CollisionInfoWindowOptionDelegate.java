/*
 * Carries info-window placement settings that are passed to ICollisionGroupDelegate.setInfoWindow:
 * anchor, flags, height offset, overturn switch, collision size, margin and an ordered list of
 * allowed gravities.
 */
package com.didi.common.map.model.collision;

import java.util.ArrayList;
import java.util.List;

public class CollisionInfoWindowOptionDelegate {

    /**
     * InfoWindow的锚定位置
     */
    public int anchor;
    public int flags;
    /**
     * InfoWindow的高度偏移量
     */
    public float offset;
    /**
     * InfoWindow是否可以垂直翻转
     */
    public boolean overturn = false;
    /**
     * InfoWindow碰撞的宽度
     */
    public int width;
    /**
     * InfoWindow碰撞的高度
     */
    public int height;
    public int margin;
    /**
     * Starts empty; addGravity appends in call order without removing duplicates, and getGravities
     * hands out this same list rather than a copy.
     */
    public List<Gravity> gravities = new ArrayList<>();

    public enum Gravity {
        Left_Top,
        Left_BOTTOM,
        Right_Top,
        Right_BOTTOM,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM;

        /**
         * Builds a new array on each call, listing all eight constants in declaration order.
         */
        public static Gravity[] getAll() {
            return new Gravity[] {
                    Left_Top,
                    Left_BOTTOM,
                    Right_Top,
                    Right_BOTTOM,
                    LEFT,
                    TOP,
                    RIGHT,
                    BOTTOM,
            };
        }
    }

    public CollisionInfoWindowOptionDelegate() {
        // Anchor 0x0010 equals CollisionMarkerOption.DEFAULT_ANCHOR, and flags 0x8132 equals the
        // default set by CollisionMarkerOption's constructors.
        anchor = 0x0010;
        flags = 0x8132;
        offset = 0;
    }


    public CollisionInfoWindowOptionDelegate addGravity(Gravity gravity) {
        gravities.add(gravity);

        return this;
    }

    public List<Gravity> getGravities() {
        return gravities;
    }
}
