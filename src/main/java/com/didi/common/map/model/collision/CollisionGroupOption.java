/*
 * Holds chainable settings for a collision layer: a size scale, a bounds rectangle and an enabled
 * switch, with each setter returning the same instance.
 */
package com.didi.common.map.model.collision;

import android.graphics.Rect;

public class CollisionGroupOption {
    public float scale;
    public Rect bounds;
    public boolean enabled;

    public CollisionGroupOption() {
        // Scale stays at -1 until setScale is called, while bounds stays null and enabled stays
        // false by Java defaults.
        scale = -1;
    }

    /**
     * 获取碰撞框大小的控制
     */
    public float getScale() {
        return scale;
    }

    /**
     * 获取碰撞框范围
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * 外部设置碰撞层的大小控制
     */
    public CollisionGroupOption setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * 外部设置碰撞层的范围
     */
    public CollisionGroupOption setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    public CollisionGroupOption setEnabled(boolean enabled) {
        this.enabled = enabled;

        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
