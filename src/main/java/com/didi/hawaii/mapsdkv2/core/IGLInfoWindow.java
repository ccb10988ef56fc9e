/*
 * Defines what an info window supplies to the map, plus a Holder through which a host keeps at
 * most one such window on screen. The Holder owns the current overlay, adds and removes it through
 * the GLViewManager when the window is replaced or cleared, and forwards position, z-index and
 * visibility to it. Collision settings stored on the Holder are applied to collision-capable
 * windows whether the window or the settings arrive first.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.overlay.GLCollisionAndroidInfoWindow;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarkerInfoWindow;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.MapOverlay;
import com.didi.map.outer.model.CollisionInfoWindowOption;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/**
 * The interface of the InfoWindow's Data
 */
public interface IGLInfoWindow {

    /**
     * The interface's host to use the infoWindow
     */
    interface Host {

        /**
         * Query the host is attached to the ui.
         */
        boolean isAttached();

        /**
         * Request detach from the hosting ui
         */
        void dismiss();

        /**
         * Set a new infoWindow as the host's content.
         *
         * @param newWindow may be null, that means "clear a existing window".
         */
        void setWindow(@Nullable IGLInfoWindow newWindow);

        /**
         * Query the window the host has currently
         */
        IGLInfoWindow getWindow();

        /**
         * Query the position of the IGLInfoWindow
         */
        LatLng getPosition();

        /**
         * Set the allowed visible ability of the host
         *
         * @param visible host is allowed to be seen by the user or not
         */
        void setVisible(boolean visible);

        /**
         * Query the bound of the host's underlying GLView
         */
        LatLngBounds getBounds();

        /**
         * Query the screen bound of the host's underlying GLView
         */
        RectF getScreenBound3();
    }

    void bind(HWBSManager manager, MapOverlay p);

    void unbind(MapOverlay p);

    boolean isVisible();

    LatLng getPosition();

    void setPosition(LatLng position);

    int[] getIconIndices();

    void setTouchableContent(String content);

    float getAnchorX();

    float getAnchorY();

    LatLngBounds getGeoBound();

    final class Holder {

        @NonNull
        public final GLViewManager viewManager;
        @NonNull
        public final Host host;

        public GLOverlayView overlay;
        public HWBSManager bsManager;
        public CollisionInfoWindowOption collisionOption;

        public Holder(@NonNull GLViewManager viewManager, @NonNull Host host) {
            this.viewManager = viewManager;
            this.host = host;
        }

        /**
         * A window that is not a GLOverlayView becomes null, so setWindow treats it the same as
         * clearing the window.
         */
        @Nullable
        public static GLOverlayView asOverlay(IGLInfoWindow window) {
            return window instanceof GLOverlayView ? (GLOverlayView) window : null;
        }

        public IGLInfoWindow getWindow() {
            return (IGLInfoWindow) overlay;
        }

        /**
         * Gives a bound only for a visible GLMarkerInfoWindow; any other window, a hidden one or
         * none yields null. This reads the visible field directly, while isShowing calls
         * isVisible().
         */
        public LatLngBounds getGeoBound2() {
            if (overlay != null && overlay.visible && (overlay instanceof GLMarkerInfoWindow)) {
                return ((GLMarkerInfoWindow) overlay).getGeoBound();
            }

            return null;
        }

        public RectF getScreenBound2() {
            if (overlay != null && overlay.visible && (overlay instanceof GLMarkerInfoWindow)) {
                return ((GLMarkerInfoWindow) overlay).getScreenBound();
            }

            return null;
        }

        public boolean isShowing() {
            return overlay != null ? overlay.isVisible() : false;
        }

        /**
         * The check runs when the posted task executes, so it removes whatever overlay is held
         * then, not necessarily the one present at this call.
         */
        public void removeOverlayAsync() {
            viewManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (overlay != null && overlay.isAdded()) {
                        viewManager.removeView(overlay);
                        overlay = null;
                    }
                }
            });
        }

        /**
         * Synchronous counterpart: nothing happens unless an overlay is held and already added to
         * the view manager.
         */
        public void removeOverlay() {
            if (overlay == null || !overlay.isAdded()) {
                return;
            }

            viewManager.removeView(overlay);
            overlay = null;
        }

        /**
         * Collision binding happens before the window is added, using whatever setCollisionBinding
         * stored. The old overlay is removed only when it differs from the new one, and addView is
         * called even when the new overlay is the same instance.
         */
        public void setWindow(@Nullable IGLInfoWindow window) {
            final GLOverlayView oldOverlay = overlay;
            final GLOverlayView newOverlay = asOverlay(window);

            if (this.bsManager != null && newOverlay != null && newOverlay instanceof GLCollisionAndroidInfoWindow) {
                ((GLCollisionAndroidInfoWindow) newOverlay).bindCollision(bsManager, collisionOption);
            }

            if (newOverlay != null) {
                if (overlay != null && overlay != newOverlay) {
                    viewManager.removeView(overlay);
                }

                overlay = newOverlay;

                viewManager.addView(newOverlay);
            } else {

                if (oldOverlay != null) {
                    viewManager.removeView(oldOverlay);
                    overlay = null;
                }
            }
        }

        /**
         * Manager and option are stored even with no window held, so a window set later is bound
         * in setWindow; a current collision-capable window is bound right away.
         */
        public void setCollisionBinding(HWBSManager manager, CollisionInfoWindowOption option) {
            this.bsManager = manager;
            this.collisionOption = option;

            if (this.overlay == null || this.bsManager == null || this.overlay == null || !(this.overlay instanceof GLCollisionAndroidInfoWindow)) {
                return;
            }

            ((GLCollisionAndroidInfoWindow) overlay).bindCollision(bsManager, collisionOption);
        }

        public void setWindowPosition(LatLng position) {
            // The cast holds for overlays set through setWindow, since those always come from an
            // IGLInfoWindow.
            if (overlay != null) {
                ((IGLInfoWindow) overlay).setPosition(position);
            }
        }

        public void setWindowZIndex(int zIndex) {
            if (overlay != null) {
                overlay.setZIndex(zIndex);
            }
        }

        public void setWindowVisible(boolean visible) {
            if (overlay != null) {
                overlay.setVisible(visible);
            }
        }
    }

}
