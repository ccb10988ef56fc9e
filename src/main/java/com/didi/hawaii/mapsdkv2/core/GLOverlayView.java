/*
 * Base of map overlays: it keeps z-index, alpha and visibility in fields and forwards each change
 * as a render task through set(), which runs only once the view has a parent. The engine hooks
 * onSetZIndex and onSetVisible act only when mDisplayId is non-negative, meaning the engine has
 * given the overlay an id. The z-index handed to the engine is offset by the layer, so each
 * layer's overlays sort as a block.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.view.RenderTask;

/**
 * A GL view that is an overlay on the map. It has a layer, a z-index within the layer, alpha and
 * visibility; the engine knows it by its display id (-1 before it is added, -2 once removed).
 */
public abstract class GLOverlayView extends GLView {
    /** Each layer spans this many z-index values. */
    public static final int LAYER_SPAN = 10000;

    @NonNull
    public final GLOverlayLayer mLayer;
    public final boolean mSingleInstance;
    public int mDisplayId = -1;
    public int mBubbleId;
    public int zIndex;
    public float alpha = 1f;
    public boolean visible = true;
    public boolean clickable = true;
    public boolean bellowRoute;
    public boolean accessibilityEnable;
    public long overlayId;

    public GLOverlayView(@NonNull GLViewManager viewManager, @NonNull Option option) {
        this(viewManager, option, GLOverlayLayer.c, false);
    }

    public GLOverlayView(@NonNull GLViewManager viewManager, @NonNull Option option,
                         @NonNull GLOverlayLayer layer, boolean singleInstance) {
        super(viewManager);
        this.mLayer = layer;
        this.mSingleInstance = singleInstance;
        this.zIndex = option.zIndex;
        this.alpha = option.alpha;
        this.visible = option.visible;
        this.clickable = option.clickable;
    }

    /** The z-index the engine sorts by: the layer's base plus the view's own z-index. */
    public static int calculateTrueZIndex(@NonNull GLOverlayLayer layer, int zIndex) {
        // Example: TILE (ordinal 0) with z-index 5 gives 5, and c (ordinal 1) with z-index 5 gives
        // 10005.
        return layer.ordinal() * LAYER_SPAN + zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        // Equal values queue nothing; a new value is stored at once even when the view is detached
        // and set() drops the task.
        if (this.zIndex != zIndex) {
            this.zIndex = zIndex;
            set(new RenderTask() {
                @Override
                public void run() {
                    // Reads the field when the task runs, so when several changes are queued, each
                    // task applies the latest z-index.
                    onSetZIndex(calculateTrueZIndex(mLayer, GLOverlayView.this.zIndex));
                }
            });
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            set(new RenderTask() {
                @Override
                public void run() {
                    // Unlike the z-index task, this one passes the value captured at the call.
                    onSetAlpha(alpha);
                }
            });
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            set(new RenderTask() {
                @Override
                public void run() {
                    onSetVisible(visible);
                }
            });
        }
    }

    public void setBellowRoute(boolean bellowRoute) {
        this.bellowRoute = bellowRoute;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Long clicks follow the same clickable flag.
     */
    public boolean isLongClickable() {
        return clickable;
    }

    public boolean isAccessibilityEnable() {
        return accessibilityEnable;
    }

    public long getOverlayId() {
        return overlayId;
    }

    public void updateOption(@NonNull final Option option) {
        set(new RenderTask() {
            @Override
            public void run() {
                // Runs on the render thread; the setters it calls queue further render tasks only
                // for fields that differ, and clickable is assigned directly.
                onUpdateOption(option);
            }
        });
    }

    public void onUpdateOption(@NonNull Option option) {
        setZIndex(option.zIndex);
        setAlpha(option.alpha);
        setVisible(option.visible);
        clickable = option.clickable;
    }

    public void onSetZIndex(int trueZIndex) {
        if (mDisplayId >= 0) {
            mMapCanvas.setOverlayZIndex(mDisplayId, trueZIndex);
        }
    }

    public void onSetAlpha(float alpha) {
    }

    public void onSetVisible(boolean visible) {
        if (mDisplayId >= 0) {
            mMapCanvas.setOverlayHidden(mDisplayId, !visible);
        }
    }

    /** Options common to all overlays. */
    public static class Option {
        public int zIndex;
        public float alpha = 1f;
        public boolean visible = true;
        public boolean clickable = true;

        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
