package com.didi.map.outer.model;

/**
 * Settings of a collision group.
 */
public class CollisionGroupOption {
    public int groupId;
    public int type;
    private boolean useDefaultCollisionEngine;

    public void setUseDefaultCollisionEngine(boolean use) {
        this.useDefaultCollisionEngine = use;
    }

    public boolean isUseDefaultCollisionEngine() {
        return useDefaultCollisionEngine;
    }
}
