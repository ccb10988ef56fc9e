/*
 * Keeps an Android view over a map location. Adding it posts the view into the container and
 * registers for frame callbacks. After each frame that reports movement, it projects the position
 * to a screen point and posts a move that puts the anchor fraction of the view's size on that
 * point. Every change to the Android view is posted to the container's queue instead of made
 * directly. Removing detaches from frames first, then posts the view's removal.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

/**
 * An Android view kept over the map at a LatLng: after each frame that moved the map it is placed
 * in its container at the position's screen point, by its anchor.
 */
public class GLAndroidView extends GLOverlayView implements FrameCallback {
    @NonNull
    public final ViewGroup container;
    @Nullable
    public View contentView;
    @Nullable
    public LatLng position;
    /**
     * Fractions of the view's width and height pinned to the position; 0.5 centers it.
     */
    public float anchorX;
    public float anchorY;
    public boolean normalStyle;
    /**
     * attachToFrame compares against this so the callback is registered at most once.
     */
    public boolean attachedToFrame;

    public GLAndroidView(@NonNull GLViewManager viewManager, @NonNull Option option, @NonNull ViewGroup container) {
        super(viewManager, option);
        this.container = container;
        this.contentView = option.view;
        this.position = option.position;
        this.anchorX = option.anchorU;
        this.anchorY = option.anchorV;
        this.normalStyle = option.normalStyle;
    }

    @Override
    public void onAdded() {
        final View view = contentView;
        if (view != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is not added again; addView would throw for
                    // it.
                    if (view.getParent() == null) {
                        container.addView(view);
                    }
                }
            });
        }
        // Position at once with moved set to true, so the view is placed without waiting for the
        // map to move.
        attachToFrame(true);
        onFrameFinish(true);
    }

    @Override
    public void onRemove() {
        // Detaching first stops further frames from posting moves for a view that is being
        // removed.
        attachToFrame(false);
        final View view = contentView;
        if (view != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.removeView(view);
                }
            });
        }
    }

    @Override
    public void onSetVisible(final boolean visible) {
        final View view = contentView;
        if (view != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    // GONE, not INVISIBLE, so a hidden view also takes no layout space in the
                    // container.
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onSetAlpha(final float alpha) {
        final View view = contentView;
        if (view != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(alpha);
                }
            });
        }
    }

    /** Follows the map's frames (or stops following them). */
    public void attachToFrame(boolean attach) {
        if (attach == attachedToFrame) {
            return;
        }
        attachedToFrame = attach;
        if (attach) {
            viewManager.addFrameCallback(this);
        } else {
            viewManager.removeFrameCallback(this);
        }
    }

    @Override
    public void onFrameBefore() {
    }

    @Override
    public void onFrameFinish(boolean moved) {
        final View view = contentView;
        final LatLng at = position;
        // Frames that did not move the map are skipped, as is a missing view, position or map
        // canvas.
        if (!moved || view == null || at == null || mMapCanvas == null) {
            return;
        }
        // The screen point is computed now and captured, so the posted move uses this frame's
        // location.
        final float[] screen = mMapCanvas.toScreenLocation(at);
        container.post(new Runnable() {
            @Override
            public void run() {
                // With anchor (0.5, 1), a 100 x 40 view and screen point (300, 500), the top-left
                // goes to (250, 460), putting the bottom center on the point. Anchors are read
                // when the post runs, and a view not yet laid out has size 0, so its top-left
                // lands on the point.
                view.setX(screen[0] - view.getWidth() * getAnchorX());
                view.setY(screen[1] - view.getHeight() * getAnchorY());
            }
        });
    }

    @Nullable
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        // The field changes at once, so getPosition reflects it before the repositioning task
        // runs.
        this.position = position;
        set(new RenderTask() {
            @Override
            public void run() {
                onFrameFinish(true);
            }
        });
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    /** The size of the view that takes clicks: width and height in pixels. */
    public int[] getClickSize() {
        View view = contentView;
        // Both are 0 with no content or before layout.
        return view == null ? new int[]{0, 0} : new int[]{view.getWidth(), view.getHeight()};
    }

    /** Shows targetView in place of the content, anchored at (anchorX, anchorY) of its size. */
    public void placeContentView(@Nullable View targetView, float anchorX, float anchorY, int width, int height) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // A new view replaces the content, and that path repositions it; otherwise only the
        // anchors changed, so the view is just moved.
        if (targetView != null && targetView != contentView) {
            updateContentView(targetView, 0, 0);
        } else {
            onFrameFinish(true);
        }
    }

    /** Replaces the content view, moved by (dx, dy) pixels. */
    public void updateContentView(@NonNull final View view, final float dx, final float dy) {
        final View old = contentView;
        // The field is swapped at once, so frames before the post runs already move the new view.
        contentView = view;
        container.post(new Runnable() {
            @Override
            public void run() {
                // Passing the same view again keeps it in the container instead of removing it.
                if (old != null && old != view) {
                    container.removeView(old);
                }
                if (view.getParent() == null) {
                    container.addView(view);
                }
                view.setTranslationX(dx);
                view.setTranslationY(dy);
            }
        });
        // Posted after the swap above, so the move runs against the new view once it is in the
        // container.
        onFrameFinish(true);
    }

    /** Options of an Android view on the map. */
    public static class Option extends GLOverlayView.Option {
        @Nullable
        public View view;
        @Nullable
        public LatLng position;
        /**
         * Anchors default to the center of the view.
         */
        public float anchorU = 0.5f;
        public float anchorV = 0.5f;
        public boolean normalStyle;

        public void setNormalStyle(boolean normalStyle) {
            this.normalStyle = normalStyle;
        }
    }
}
