package com.didi.map.outer.map;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.jni.DMapStyleType;
import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.element.OnMapElementClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map with the engine-side extras: its bubble manager, scale-change listeners, night mode and
 * the map-element click listeners.
 */
public class DidiMapExt extends DidiMap {
    /** Kinds of bubbles the map shows. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BUBBLE_TYPE_NONE, BUBBLE_TYPE_ROUTE, BUBBLE_TYPE_TRAFFIC})
    public @interface BubbleType {
    }

    public static final int BUBBLE_TYPE_NONE = 0;
    public static final int BUBBLE_TYPE_ROUTE = 1;
    public static final int BUBBLE_TYPE_TRAFFIC = 2;

    private final List<OnMapScaleChangedListener> scaleChangedListeners = new CopyOnWriteArrayList<>();
    private BubbleManager bubbleManager;
    private int lastScaleLevel;

    public DidiMapExt(View hostView, NativeMapEngine engine) {
        super(hostView, engine);
        lastScaleLevel = getScaleLevel();
    }

    /** The listeners added with addOnMapElementClickListener (map-element clicks). */
    @NonNull
    public List<OnMapElementClickListener> getOnMapElementClickListeners() {
        return elementClickListeners;
    }

    @NonNull
    public synchronized BubbleManager getBubbleManager() {
        if (bubbleManager == null) {
            bubbleManager = new BubbleManager(this);
        }
        return bubbleManager;
    }

    /** The camera's zoom as a whole scale level. */
    public int getScaleLevel() {
        return (int) getCameraPosition().zoom;
    }

    /** True when the map style is the night navigation style. */
    public boolean isNightMode() {
        return getMapStyle() == DMapStyleType.DMap_Driver_Navigation_Night.swigValue();
    }

    public void addOnMapScaleChangedListener(@NonNull OnMapScaleChangedListener listener) {
        if (!scaleChangedListeners.contains(listener)) {
            scaleChangedListeners.add(listener);
        }
    }

    /** Also tells the scale listeners when the camera change crossed a scale level. */
    @Override
    void notifyCameraChange() {
        super.notifyCameraChange();
        int level = getScaleLevel();
        if (level != lastScaleLevel) {
            OnMapScaleChangedListener.ScaleChangedType type = level > lastScaleLevel
                    ? OnMapScaleChangedListener.ScaleChangedType.ZOOM_IN
                    : OnMapScaleChangedListener.ScaleChangedType.ZOOM_OUT;
            lastScaleLevel = level;
            for (OnMapScaleChangedListener listener : scaleChangedListeners) {
                listener.onScaleChanged(type);
            }
        }
    }
}
