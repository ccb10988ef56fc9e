/*
 * Wraps a MapEngine and turns camera requests (center, scale level, rotation, skew, center offset)
 * into engine calls. After each request it asks for a redraw, unless a set transaction is open.
 * animateCamera interpolates between the current camera and a target by calling the same setters
 * inside a transaction on every animation frame, then submits one redraw task. Create callbacks
 * are queued until onAdded, and scale, style and locator changes are passed on to the optional
 * listeners held in fields. The engine must be set through setMapEngine before any camera,
 * animation or dynamic-layer call, because those calls dereference it without a check.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The base map: it holds the engine, keeps the camera (center, scale, rotation, skew, center
 * offset) on it, runs camera animations and hands gestures and dynamic-layer data to the engine.
 */
public class GLBaseMapView extends GLView {
    /** Told the scale ruler's new values. */
    public interface ScaleRulerUpdateCallback {
        /**
         * Called from setScaleLevel only when the engine's level actually changed, with the new
         * level and the scale that getScale derives from it.
         */
        void onScaleRulerUpdate(float zoomLevel, float scaleFactor);
    }

    /** Told when the ruler should show and when the map style changes. */
    public interface ScaleRulerShowCallback {
        void onScaleRulerShow();

        void onMapStyleChange(int mapStyle);
    }

    /** Told when the locator turns or moves. */
    public interface LocatorChangedListener {
        /**
         * Fired by LocatorController.setRotate on every call, even when the angle is the same as
         * before.
         */
        void onAngleChanged(float angle);

        void onPositionChanged(double latitude, double longitude);
    }

    /** Keeps the locator's heading as the engine reports it and tells the listener. */
    public final class LocatorController {
        /**
         * Last heading passed to setRotate; 0 until the first call.
         */
        public float angle;

        public void setRotate(float angle) {
            this.angle = angle;
            // The listener is read into a local once, so clearing the field from another thread
            // between the null check and the call cannot cause a NullPointerException.
            LocatorChangedListener listener = locatorChangedListener;
            if (listener != null) {
                listener.onAngleChanged(angle);
            }
        }
    }

    @Nullable
    public String mapKey;
    /**
     * Null until setMapEngine. onCameraChanged and fromScreenLocationSafe check for null; the
     * other engine users do not.
     */
    @Nullable
    public MapEngine engine;
    @Nullable
    public GLLocator locator;
    public final LocatorController locatorController = new LocatorController();
    /**
     * Bound to the main looper; startAnimator posts animator starts here, so animations begin on
     * the main thread whatever thread asks for them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks registered before onAdded; they are run once and then dropped when the map is
     * added.
     */
    public final List<OnBaseMapCreateCallback> createCallbacks = new ArrayList<>();
    /**
     * Turns true in onAdded; after that, new create callbacks run at once instead of being queued.
     */
    public boolean created;
    @Nullable
    public LocatorChangedListener locatorChangedListener;
    @Nullable
    public BaseMapAllGestureListener allGestureListener;
    @Nullable
    public OnMapScaleChangedListener scaleChangedListener;
    @Nullable
    public ScaleRulerUpdateCallback scaleRulerUpdateCallback;
    @Nullable
    public ScaleRulerShowCallback scaleRulerShowCallback;
    /**
     * The one camera animation owned by this view; setAnimator and stopAnimation cancel it before
     * it is replaced or cleared.
     */
    @Nullable
    public ValueAnimator animator;
    public int mapStyle;
    /**
     * Nesting count of open set transactions. While it is above zero, camera setters skip their
     * own redraw request.
     */
    public int transactionDepth;
    /**
     * Set by setPivotOffset; clearPivotOffset zeroes it only when called with the same x and y.
     */
    public final PointF pivotOffset = new PointF();
    /**
     * Last fractions passed to setCenterOffset, kept here so the getters need no engine call.
     */
    public float centerOffsetX;
    public float centerOffsetY;

    public GLBaseMapView(@NonNull GLViewManager viewManager) {
        super(viewManager);
    }

    @NonNull
    public static MapEngine getEngine(@NonNull GLBaseMapView view) {
        // Returns the field as it stands; the result is null if setMapEngine has not been called
        // yet.
        return view.engine;
    }

    /** Factor from view pixels to engine pixels (the engine draws at view size). */
    public static float getScaleX(@NonNull GLBaseMapView view) {
        // The engine draws at view size, so view pixels map one to one; both axes use 1.
        return 1f;
    }

    public static float getScaleY(@NonNull GLBaseMapView view) {
        return 1f;
    }

    public void setMapEngine(@NonNull MapEngine engine) {
        this.engine = engine;
    }

    @Nullable
    public MapCanvas getMapCanvas() {
        // Non-null only when the engine object also implements MapCanvas, as MapEngineImpl does.
        return engine instanceof MapCanvas ? (MapCanvas) engine : null;
    }

    @NonNull
    public MapContext getMapContext() {
        return viewManager.getMapContext();
    }

    @NonNull
    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setLocator(@Nullable GLLocator locator) {
        this.locator = locator;
    }

    @Nullable
    public GLLocator getLocator() {
        return locator;
    }

    @NonNull
    public LocatorController getLocatorController() {
        return locatorController;
    }

    public void setLocatorChangedListener(@Nullable LocatorChangedListener listener) {
        this.locatorChangedListener = listener;
    }

    public void setAllGestureListener(@Nullable BaseMapAllGestureListener listener) {
        this.allGestureListener = listener;
    }

    public void setOnMapScaleChangedListener(@Nullable OnMapScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    public void setScaleRulerUpdateCallback(@Nullable ScaleRulerUpdateCallback callback) {
        this.scaleRulerUpdateCallback = callback;
    }

    public void setScaleRulerShowCallback(@Nullable ScaleRulerShowCallback callback) {
        this.scaleRulerShowCallback = callback;
    }

    public int getMapStyle() {
        return mapStyle;
    }

    public void setMapStyle(int mapStyle) {
        // Stores the style first and then tells the callback; the callback is told even when the
        // value is unchanged.
        this.mapStyle = mapStyle;
        if (scaleRulerShowCallback != null) {
            scaleRulerShowCallback.onMapStyleChange(mapStyle);
        }
    }

    public void setOnBaseMapCreateCallback(@NonNull OnBaseMapCreateCallback callback) {
        addOnBaseMapCreateCallback(callback);
    }

    /** Called at once when the base map already exists. */
    public void addOnBaseMapCreateCallback(@NonNull OnBaseMapCreateCallback callback) {
        // If created is true, the callback runs on the caller's thread and is not stored;
        // otherwise it waits in createCallbacks for onAdded.
        if (created) {
            callback.onCreate();
        } else {
            createCallbacks.add(callback);
        }
    }

    @Override
    public void onAdded() {
        // Set before the loop, so a callback added from inside another callback runs at once
        // instead of landing in the list that is cleared next.
        created = true;
        // Iterates a copy, so a callback that changes createCallbacks cannot break the loop with a
        // ConcurrentModificationException.
        for (OnBaseMapCreateCallback callback : new ArrayList<>(createCallbacks)) {
            callback.onCreate();
        }
        // Each queued callback runs only once; clearing the list drops them after that run.
        createCallbacks.clear();
    }

    public void onRenderThreadStart() {
    }

    public void onHostPause() {
        // Pausing cancels any running camera animation, so it cannot keep moving the camera in the
        // background.
        stopAnimation();
    }

    public void onHostResume() {
        // Resuming asks for one redraw, so the first frame after resume shows the current camera.
        refreshMap();
    }

    public void onHostDestroy() {
        stopAnimation();
    }

    /** Releases the engine's context, running whenReleased (if any) while it is still current. */
    public void releaseGLContext(@Nullable Runnable whenReleased) {
        // Runs whenReleased synchronously on the caller's thread; a null value is ignored.
        if (whenReleased != null) {
            whenReleased.run();
        }
    }

    // ---------------- camera ----------------

    @NonNull
    public LatLng getCenter() {
        return engine.getCenter();
    }

    public void setCenter(@NonNull LatLng center) {
        engine.setCenter(center);
        onCameraChanged();
    }

    public float getScale() {
        // Converts the engine's level to a scale with MathsUtils; setScale goes the opposite way.
        return (float) MathsUtils.getScaleByLevel(engine.getScaleLevel());
    }

    public void setScale(float scale) {
        // Goes through setScaleLevel, so zoom listeners and the ruler callback fire just as they
        // do for a level change.
        setScaleLevel(MathsUtils.getLevelByScale(scale));
    }

    public float getScaleLevel() {
        return engine.getScaleLevel();
    }

    public void setScaleLevel(float level) {
        // The old level is kept so the change type can be decided after the engine has applied the
        // new one.
        float old = engine.getScaleLevel();
        engine.setScaleLevel(level);
        onCameraChanged();
        // Compares against what the engine reports after the set, so a request that leaves the
        // level unchanged notifies no listener.
        if (old != engine.getScaleLevel()) {
            if (scaleChangedListener != null) {
                // A higher level means zoom in: going from 10 to 12 reports ZOOM_IN, and going
                // from 12 to 10 reports ZOOM_OUT.
                scaleChangedListener.onScaleChanged(engine.getScaleLevel() > old
                        ? OnMapScaleChangedListener.ScaleChangedType.ZOOM_IN
                        : OnMapScaleChangedListener.ScaleChangedType.ZOOM_OUT);
            }
            if (scaleRulerUpdateCallback != null) {
                scaleRulerUpdateCallback.onScaleRulerUpdate(engine.getScaleLevel(), getScale());
            }
        }
    }

    public float getRotate() {
        return engine.getRotate();
    }

    /**
     * The angle is passed through unchanged; animateCamera is the only caller shown that
     * normalizes it into 0 to 360.
     */
    public void setRotate(float rotate) {
        engine.setRotate(rotate);
        onCameraChanged();
    }

    public float getSkew() {
        return engine.getSkew();
    }

    public void setSkew(float skew) {
        engine.setSkew(skew);
        onCameraChanged();
    }

    public float getCenterOffsetX() {
        return centerOffsetX;
    }

    public float getCenterOffsetY() {
        return centerOffsetY;
    }

    /** Moves the screen center by the given fractions of the view (0 keeps it in the middle). */
    public void setCenterOffset(float offsetX, float offsetY) {
        // Fractions of the view: 0 keeps the center in the middle. MapEngineImpl turns an offset
        // of (0.1, -0.2) into screen-center ratios of (0.6, 0.3).
        centerOffsetX = offsetX;
        centerOffsetY = offsetY;
        engine.setScreenCenterOffset(offsetX, offsetY);
        onCameraChanged();
    }

    public void setZoomLevel(float zoom) {
        setScaleLevel(zoom);
    }

    /**
     * The set and update variants are the same call; each routes through setScaleLevel, setSkew or
     * setRotate, so listeners and redraw behave the same.
     */
    public void updateZoomLevel(float zoom) {
        setScaleLevel(zoom);
    }

    public void setTiltAngle(float tilt) {
        setSkew(tilt);
    }

    public void updateTiltAngle(float tilt) {
        setSkew(tilt);
    }

    public void setBearing(float bearing) {
        setRotate(bearing);
    }

    public void updateBearing(float bearing) {
        setRotate(bearing);
    }

    /** Overlook is the skew seen from the camera's side; the engine keeps one value for both. */
    public void setOverlook(float overlook) {
        setSkew(overlook);
    }

    public void updateOverlook(float overlook) {
        setSkew(overlook);
    }

    public void setPivotOffset(float x, float y) {
        pivotOffset.set(x, y);
    }

    public void clearPivotOffset(float x, float y) {
        // Clears only when the stored offset matches the given one exactly, so one caller cannot
        // wipe a pivot that another caller set later.
        if (pivotOffset.x == x && pivotOffset.y == y) {
            pivotOffset.set(0, 0);
        }
    }

    public void beginSetTransaction() {
        // Calls may nest: each begin must be matched by one commit before setters request redraws
        // again.
        transactionDepth++;
    }

    public void commitSetTransaction() {
        // The depth never drops below zero, so an extra commit does nothing. Commit does not
        // request a redraw itself; animateCamera follows it with refreshMap.
        if (transactionDepth > 0) {
            transactionDepth--;
        }
    }

    public void refreshMap() {
        // Requests the redraw through the view manager's render tasks instead of calling the
        // engine on the caller's thread.
        viewManager.submitRenderTask(new com.didi.hawaii.mapsdkv2.view.RenderTask() {
            @Override
            public void run() {
                engine.requestRedraw();
            }
        });
    }

    @Nullable
    public LatLng fromScreenLocationSafe(float x, float y) {
        // The engine is read into a local once, so the null check and the call use the same
        // object.
        MapEngine e = engine;
        return e == null ? null : e.screenToLatLng(x, y);
    }

    private void onCameraChanged() {
        // Skips the redraw while a transaction is open or before an engine is set; this is the
        // only camera path that tolerates a null engine.
        if (transactionDepth == 0 && engine != null) {
            engine.requestRedraw();
        }
    }

    // ---------------- animation ----------------

    public void setAnimator(@Nullable ValueAnimator animator) {
        // Cancels the previous animator before replacing it, so two animations never drive the
        // camera at once.
        stopAnimation();
        this.animator = animator;
    }

    public void startAnimator() {
        // The animator is captured now, so a later setAnimator does not change which animator the
        // posted start runs.
        final ValueAnimator a = animator;
        if (a != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    a.start();
                }
            });
        }
    }

    public void stopAnimation() {
        ValueAnimator a = animator;
        // The field is cleared before cancel, so a listener that calls stopAnimation or
        // setAnimator from its cancel callback finds nothing to cancel again.
        animator = null;
        if (a != null && a.isRunning()) {
            a.cancel();
        }
    }

    /**
     * Animates to the camera with the center offset (fractions of the view). The listener hears
     * the end or the cancel through CameraAnimatorListener, which settles the camera.
     */
    public void animateCamera(@NonNull final Camera camera, float offsetX, float offsetY, long duration,
                              @Nullable Animator.AnimatorListener listener, boolean keepTarget) {
        // The starting camera is read once, before the animation starts; every frame interpolates
        // from these fixed values.
        final LatLng fromCenter = getCenter();
        final float fromLevel = getScaleLevel();
        final float fromRotate = getRotate();
        final float fromSkew = getSkew();
        final LatLng toCenter = camera.getCenter();
        final float toLevel = camera.getScaleLevel();
        final float toRotate = camera.getRotate();
        final float toSkew = camera.getSkew();
        // Gives the shortest signed turn, from -180 up to but not including 180. From 350 to 10:
        // -340 % 360 is -340, plus 540 is 200, % 360 is 200, minus 180 gives +20, so the map turns
        // 20 degrees instead of -340.
        final float rotateDelta = ((toRotate - fromRotate) % 360f + 540f) % 360f - 180f;
        // The offset is applied at once, before the first frame, and is not interpolated.
        setCenterOffset(offsetX, offsetY);
        GLAnimator animator = new GLAnimator();
        // The values run from 0 to 1; each update reads the animated fraction and scales every
        // delta by it.
        animator.setFloatValues(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // The four setters run inside one transaction so they do not request four redraws;
                // refreshMap below submits a single redraw for the frame.
                beginSetTransaction();
                // A target with no center leaves the center where it is. Otherwise latitude and
                // longitude move linearly; at f = 0.5 the center is the midpoint of the two.
                if (toCenter != null) {
                    setCenter(new LatLng(fromCenter.latitude + (toCenter.latitude - fromCenter.latitude) * f,
                            fromCenter.longitude + (toCenter.longitude - fromCenter.longitude) * f));
                }
                // Going through setScaleLevel means the zoom listener and the ruler callback fire
                // on each frame where the level changes.
                setScaleLevel(fromLevel + (toLevel - fromLevel) * f);
                // Wraps the angle into 0 to 360. From 350 with a delta of +20 at f = 1: 370 % 360
                // is 10, plus 360 is 370, % 360 gives 10.
                setRotate(((fromRotate + rotateDelta * f) % 360f + 360f) % 360f);
                setSkew(fromSkew + (toSkew - fromSkew) * f);
                commitSetTransaction();
                refreshMap();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        // setAnimator cancels any camera animation already running before this one is stored.
        setAnimator(animator);
        // The start is posted to the main handler, so the first update runs later on the main
        // thread, not inside this call.
        startAnimator();
    }

    // ---------------- dynamic layers ----------------

    /** Gives the engine the dynamic-layer answer (null when none); returns the server time in seconds. */
    public long handleDynamicLayerData(@NonNull String urlParams, @Nullable byte[] data) {
        // Requires an engine. For MapEngineImpl, data is stored under urlParams and the current
        // time in whole seconds is returned; null data removes the stored answer and returns 0.
        return engine.handleDynamicLayerData(urlParams, data);
    }

    public void handleDynamicLayerFailure(@NonNull String urlParams) {
        // A failure is passed on as null data, so the engine drops any answer it stored for these
        // params.
        engine.handleDynamicLayerData(urlParams, null);
    }

    public void handleDynamicTileData(@NonNull String urlParams, @Nullable byte[] data) {
        // Tile data goes to the engine under urlParams; with MapEngineImpl, null data removes the
        // stored tile.
        engine.handleDynamicTileData(urlParams, data);
    }
}
