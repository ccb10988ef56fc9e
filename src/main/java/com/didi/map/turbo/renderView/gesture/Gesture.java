/*
 * Carries one touch or gesture event and recycles instances through a small static pool. Each
 * event holds a position, an action code and an optional payload. obtain() pops a node from a
 * singly linked free list headed by sPool, or allocates a new one when the list is empty.
 * recycle() pushes the node back and keeps at most five. sPoolLock guards sPool and sPoolSize,
 * which all instances share, and inPool stops a node from being pushed twice. GestureEvent turns a
 * gesture into JSON through the shared Gson instance.
 */
package com.didi.map.turbo.renderView.gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * application gesture information
 */
public final class Gesture {
    @Nullable
    public Gesture nextInPool;//next node of the recycle pool
    public static Gson sGson = new Gson();
    /**
     * Number of nodes in the free list; obtain and recycle change it only while holding sPoolLock.
     */
    public static int sPoolSize = 0;
    public float x;
    public float y;
    /**
     * Payload sent with the gesture; TouchDispatcher.dispatchGesture casts any non-null value to
     * Float.
     */
    public Object data;
    public int action;
    /**
     * Set by recycle() and cleared by the obtain overloads, so a second recycle() of a pooled node
     * returns at once.
     */
    public boolean inPool;

    /**
     * ----------event come from gesture: not has gesture_ prefix -----------
     */

    public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;

    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;

    public static final int ACTION_UP = MotionEvent.ACTION_UP;

    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    public static final int ACTION_MULTI_FINGER_DOWN = 0x05;

    public static final int ACTION_MULTI_FINGER_UP = 0x06;

    public static final int ACTION_SCROLL = 0x08;

    /**
     * ------- detail event, begin, end.....,not only notify, but also invoke like double tap listener--------
     */

    public static final int ACTION_SINGLE_TAP = 0x11;

    public static final int ACTION_LONG_PRESS = 0x12;

    public static final int ACTION_FLING = 0x13;

    public static final int ACTION_SHOVE = 0x14;

    public static final int ACTION_ROTATE = 0x15;

    public static final int ACTION_SCALE = 0x16;

    public static final int ACTION_DOUBLE_TAP = 0x17;

    public static final int ACTION_DOUBLE_TAP_DRAG_END = 0x20;

    public static final int ACTION_DOUBLE_TAP_DRAG = 0x21;

    public static final int ACTION_SCALE_BEGIN = 0x22;

    public static final int ACTION_SCALE_END = 0x23;

    public static final int ACTION_TWO_FINGER_TAP = 0x24;

    public static final int ACTION_ROTATE_END = 0x25;

    public static final int ACTION_FLING_END = 0x26;

    public static int getAction(Gesture gesture) {
        return gesture.action;
    }

    public static float getX(Gesture gesture) {
        return gesture.x;
    }

    public static float getY(Gesture gesture) {
        return gesture.y;
    }

    public static Object getData(Gesture gesture) {
        return gesture.data;
    }

    public Gesture() {
        //EMPTY
    }

    public Gesture(float x, float y, int action) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.inPool = false;
    }

    public Object getData() {
        return data;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
    @NonNull
    public static final Object sPoolLock = new Object();
    /**
     * Upper bound on pooled nodes; recycling when five are already pooled leaves the node out of
     * the list.
     */
    private static final int POOL_SIZE = 5;
    @Nullable
    public static Gesture sPool;

    /**
     * A popped node keeps every field from its last use, including inPool = true and its old link;
     * the overloads below reset them.
     */
    @NonNull
    public static Gesture obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                Gesture m = sPool;
                // Pops the head: the next node becomes the new head of the free list.
                sPool = m.nextInPool;
                sPoolSize--;
                return m;
            }
        }
        // An empty pool falls through to a fresh allocation, done outside the lock since it
        // touches no shared state.
        return new Gesture();
    }
    @NonNull
    public static Gesture obtain(float x, float y, int action) {
        Gesture gesture = obtain();
        // Every field is reset so a reused node carries nothing from earlier use; data is cleared
        // because a pooled node may still hold an old payload.
        gesture.nextInPool = null;
        gesture.x = x;
        gesture.y = y;
        gesture.action = action;
        gesture.inPool = false;
        gesture.data = null;
        return gesture;
    }

    public static Gesture obtain(float x, float y, int action, Object data) {
        Gesture gesture = obtain();
        gesture.nextInPool = null;
        gesture.x = x;
        gesture.y = y;
        gesture.action = action;
        gesture.inPool = false;
        gesture.data = data;
        return gesture;
    }

    /**
     * After this call the caller must not use the gesture again, because a later obtain may hand
     * the same object out for another event.
     */
    public void recycle() {
        if (inPool) {
            return;
        }
        synchronized (sPoolLock) {
            if (sPoolSize < POOL_SIZE) {
                sPoolSize++;
                // Pushes this node on the head of the free list; when the pool is full the node
                // stays unlinked and inPool stays false.
                nextInPool = sPool;
                sPool = this;
                inPool = true;
            }
        }
    }
    public static class GestureEvent {
        // serialized by Gson: the field names are the JSON keys
        public int a;
        public float b;
        public float c;
        public Object d;

        /**
         * For action 1 at (10, 20) with null data this yields {"a":1,"b":10.0,"c":20.0}, because
         * Gson leaves null fields out by default.
         */
        public static String toJson(Gesture gesture) {
            GestureEvent event = new GestureEvent();
            event.a = getAction(gesture);
            event.b = getX(gesture);
            event.c = getY(gesture);
            event.d = getData(gesture);
            return sGson.toJson(event);
        }
    }
}
