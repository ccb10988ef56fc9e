/*
 * Keeps a shared free list of at most MAX_POOL_SIZE instances, linked through next and guarded by
 * POOL_LOCK; obtain pops from it and recycle pushes back. obtainAt and obtainOfType reset the
 * fields that obtain leaves untouched.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gesture event handed to overlay views; instances are recycled through a small pool.
 */
public final class Gesture {
    // Pool
    public static final int MAX_POOL_SIZE = 5;
    public static final int GESTURE_CODE_0 = 0;
    public static final int GESTURE_CODE_1 = 1;
    public static final int GESTURE_CODE_2 = 2;
    public static final int GESTURE_CODE_3 = 3;
    public static final int GESTURE_CODE_5 = 5;
    public static final int GESTURE_CODE_6 = 6;
    public static final int GESTURE_CODE_8 = 8;
    public static final int GESTURE_CODE_17 = 17;
    public static final int GESTURE_CODE_18 = 18;
    public static final int GESTURE_CODE_19 = 19;
    public static final int GESTURE_CODE_20 = 20;
    public static final int GESTURE_CODE_21 = 21;
    public static final int GESTURE_CODE_22 = 22;
    public static final int GESTURE_CODE_23 = 23;
    public static final int GESTURE_CODE_32 = 32;
    public static final int GESTURE_CODE_33 = 33;
    public static final int GESTURE_CODE_34 = 34;
    public static final int GESTURE_CODE_35 = 35;
    public static final int GESTURE_CODE_36 = 36;

    /**
     * Within this class, sPool and sPoolSize are read and changed only inside a synchronized block
     * on this lock.
     */
    @NonNull
    public static final Object POOL_LOCK = new Object();

    @Nullable
    public static Gesture sPool;
    public static int sPoolSize = 0;

    public float posX;
    public float posY;
    public int type;
    @Nullable
    public Object data;
    @Nullable
    public Gesture next;
    public GLOverlayView overlay;
    public PointF startPoint;
    public PointF endPoint;
    public double offsetX;
    public double offsetY;
    public boolean recycled;

    public Gesture(float x, float y, int type) {
        posX = x;
        posY = y;
        this.type = type;
        recycled = false;
    }

    @NonNull
    public static Gesture obtain() {
        // Pops the list head when one exists, otherwise allocates. A pooled instance comes back
        // with recycled still true and next still pointing into the pool.
        synchronized (POOL_LOCK) {
            final Gesture gesture = sPool;
            if (gesture != null) {
                sPool = gesture.next;
                --sPoolSize;
            } else {
                return new Gesture();
            }
            return gesture;
        }
    }

    @NonNull
    public static Gesture obtainAt(float x, float y, int type, Object data) {
        Gesture gesture = obtain();
        // Clearing next detaches the instance from the rest of the pool chain; clearing recycled
        // lets a later recycle put it back.
        gesture.next = null;
        gesture.posX = x;
        gesture.posY = y;
        gesture.type = type;
        gesture.data = data;
        gesture.recycled = false;
        return gesture;
    }

    @NonNull
    public static Gesture obtainOfType(int type, Object data) {
        return obtainAt(0, 0, type, data);
    }

    public GLOverlayView getOverlay() {
        return overlay;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void recycle() {
        // The recycled flag keeps one instance from being pushed twice, which would link the list
        // into a cycle.
        if (recycled) {
            return;
        }
        synchronized (POOL_LOCK) {
            // With five instances already pooled nothing changes and recycled stays false, so the
            // instance is simply not pooled. posX, posY and type are not cleared because obtainAt
            // overwrites them.
            if (sPoolSize < MAX_POOL_SIZE) {
                ++sPoolSize;
                next = sPool;
                data = null;
                startPoint = null;
                endPoint = null;
                offsetX = 0.0d;
                offsetY = 0.0d;
                overlay = null;
                sPool = this;
                recycled = true;
            }
        }
    }

    public void setOverlay(GLOverlayView overlay) {
        this.overlay = overlay;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Gesture() {}
}
