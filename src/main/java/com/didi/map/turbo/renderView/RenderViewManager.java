/*
 * Registers the render view with React Native. It creates view instances, maps the native event
 * name to the JS onEvent prop, and turns the shared, zOrder and gestureSetting props into calls on
 * the view. The prop setters and onDropViewInstance accept either RenderView or RenderTextureView,
 * checked with instanceof, and ignore any other view type.
 */
package com.didi.map.turbo.renderView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.turbo.renderView.gesture.GestureSetting;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

@ReactModule(name = RenderViewManager.NAME)
public class RenderViewManager extends SimpleViewManager<View> {
    /**
     * Values of the zOrder prop; Normal, like any value other than MediaOverlay or Top, leaves the
     * surface's z-order untouched.
     */
    private static final int Normal = 1;
    private static final int MediaOverlay = 2;
    private static final int Top = 3;

    public static final String NAME = "RenderView";

    /**
     * One native event name for the onCreate, onSurfaceChange and onSurfaceDestroy events, which
     * carry their kind in the key field.
     */
    public static final String EVENT_NATIVE_NAME = "RenderTextureView-OnCreate";

    public static final String EVENT_JS_NAME = "onEvent";

    /**
     * The application context is not stored; views get their context from createViewInstance.
     */
    public RenderViewManager(ReactApplicationContext reactApplicationContext) {

    }

    @Override
    public void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull View view) {
        super.addEventEmitters(reactContext, view);


    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @NonNull
    @Override
    public View createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Each React view gets a new RenderTextureView bound to its ThemedReactContext.
        return new RenderTextureView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Declares EVENT_NATIVE_NAME as a bubbling event whose JS handler prop is onEvent, so
        // events sent with receiveEvent reach the component's onEvent callback.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_NATIVE_NAME,
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", EVENT_JS_NAME)
                        )
                ).build();
    }

    @Override
    public void onDropViewInstance(@NonNull View view) {
        super.onDropViewInstance(view);
        // Runs after the base class has handled the drop, and cancels any pending render-thread
        // setup of that view.
        if (view instanceof RenderView) {
            ((RenderView) view).onHostDestroy();
        } else if (view instanceof RenderTextureView) {
            ((RenderTextureView) view).onHostDestroy();
        }
    }

    @ReactProp(name = "shared")
    public void setShared(View view, boolean shared) {
        if (view instanceof RenderView) {
            ((RenderView) view).setShared(shared);
        } else if (view instanceof RenderTextureView) {
            ((RenderTextureView) view).setShared(shared);
        }
    }

    @ReactProp(name = "zOrder")
    public void setZOrder(View view, int zOrder) {
        // Only RenderView responds; no branch clears a flag set earlier, so once MediaOverlay or
        // Top is applied, a later Normal does not undo it.
        if (view instanceof RenderView) {
            if (zOrder == MediaOverlay) {
                ((RenderView) view).setZOrderMediaOverlay(true);
            } else if (zOrder == Top) {
                ((RenderView) view).setZOrderOnTop(true);
            }
        }
    }

    @ReactProp(name = "gestureSetting")
    public void setGestureSetting(View view, @Nullable ReadableMap map) {
        // A null map is ignored. Otherwise a fresh GestureSetting is built and only keys present
        // in the map are set, so absent keys keep whatever a new GestureSetting starts with.
        if (map != null) {
            GestureSetting gestureSetting = new GestureSetting();
            // isAllGestureEnabled is applied first, so the per-gesture keys below are set after it
            // and take effect last.
            if (map.hasKey("isAllGestureEnabled")) {
                gestureSetting.setAllEnabled(
                        map.getBoolean("isAllGestureEnabled")
                );
            }
            if (map.hasKey("isZoomGesturesEnabled")) {
                gestureSetting.setZoomEnabled(
                        map.getBoolean("isZoomGesturesEnabled")
                );
            }
            if (map.hasKey("isScrollGesturesEnabled")) {
                gestureSetting.setScrollEnabled(
                        map.getBoolean("isScrollGesturesEnabled")
                );
            }
            if (map.hasKey("isRotateGesturesEnabled")) {
                gestureSetting.setRotateEnabled(
                        map.getBoolean("isRotateGesturesEnabled")
                );
            }
            if (map.hasKey("isTiltGesturesEnabled")) {
                gestureSetting.setTiltEnabled(
                        map.getBoolean("isTiltGesturesEnabled")
                );
            }
            if (view instanceof RenderView) {
                ((RenderView) view).setGestureSetting(gestureSetting);
            } else if (view instanceof RenderTextureView) {
                ((RenderTextureView) view).setGestureSetting(gestureSetting);
            }
        }
    }
}
