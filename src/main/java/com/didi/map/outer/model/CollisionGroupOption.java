/*
 * Settings of a collision group: a group id, a type, a flag for the default collision engine and a
 * screen padding rectangle that CollisionGroup reads when it is built.
 */
package com.didi.map.outer.model;

/**
 * Settings of a collision group.
 */
public class CollisionGroupOption {
    public int groupId;
    public int type;
    private boolean useDefaultCollisionEngine;
    private android.graphics.Rect screenPadding;

    /** Screen padding the group's markers keep clear of. */
    public void setScreenPadding(android.graphics.Rect padding) {
        this.screenPadding = padding;
    }

    public android.graphics.Rect getScreenPadding() {
        return screenPadding;
    }

    public void setUseDefaultCollisionEngine(boolean use) {
        this.useDefaultCollisionEngine = use;
    }

    public boolean isUseDefaultCollisionEngine() {
        return useDefaultCollisionEngine;
    }
}
