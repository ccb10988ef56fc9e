/*
 * Collision settings for an info window: tags, type codes, priority, a side offset ratio, a
 * padding flag and an ordered list of allowed gravities. isOnlyTopOrBottom checks whether that
 * list limits placement to the top and bottom.
 */
package com.didi.map.outer.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class CollisionInfoWindowOption {
    @Keep
    public enum Gravity {
        Left_Top, Left_BOTTOM, Right_Top, Right_BOTTOM,
        LEFT, TOP, RIGHT, BOTTOM
    }

    public int glandTag;
    public int glandTagGroup;

    public int type = 16;
    public int collisionType = 33200;
    public int priority;
    public float sideXOffsetRatio = 0;
    public boolean needLeftBottomPadding = false;
    /**
     * Duplicates are allowed, and addViewGravity appends in call order.
     */
    public List<Gravity> gravitys = new ArrayList<>();

    public CollisionInfoWindowOption addViewGravity(Gravity gravity) {
        gravitys.add(gravity);
        return this;
    }

    public List<Gravity>  getGravitys() {
        return gravitys;
    }

    /**
     * Duplicates are removed before the check. [TOP, BOTTOM, TOP] becomes {TOP, BOTTOM} and gives
     * true, while [TOP, LEFT] gives false. A null or empty list counts as true.
     */
    public boolean isOnlyTopOrBottom() {
        if (gravitys == null || gravitys.isEmpty()) {
            return true;
        }
        Set<Gravity> set = new HashSet<>(gravitys);
        if (set.size() > 2) {
            return false;
        }
        for (Gravity item : set) {
            if (item != Gravity.TOP && item != Gravity.BOTTOM) {
                return false;
            }
        }
        return true;
    }
}
