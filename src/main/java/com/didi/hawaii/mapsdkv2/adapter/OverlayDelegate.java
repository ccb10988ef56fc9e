package com.didi.hawaii.mapsdkv2.adapter;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;

import java.util.Map;

/**
 * Base of the delegates that turn public overlays into GL views. Each public overlay is kept by
 * id in the shared map, paired with its GL view; adding registers both and adds the view,
 * removing drops both and removes the view.
 */
public abstract class OverlayDelegate {
    @NonNull
    public final GLViewManager viewManager;
    @NonNull
    public final Map<String, Pair<?, GLOverlayView>> overlayMap;
    @NonNull
    public final Context context;

    public OverlayDelegate(@NonNull GLViewManager viewManager, @NonNull Map<String, Pair<?, GLOverlayView>> overlayMap) {
        this.viewManager = viewManager;
        this.overlayMap = overlayMap;
        this.context = viewManager.getMapContext().getAppContext();
    }

    @Nullable
    public Pair<?, GLOverlayView> getOverlayPair(String id) {
        synchronized (overlayMap) {
            return overlayMap.get(id);
        }
    }

    public <T> void addOverlay(@NonNull String id, T overlay, @NonNull GLOverlayView view) {
        synchronized (overlayMap) {
            overlayMap.put(id, new Pair<Object, GLOverlayView>(overlay, view));
        }
        viewManager.addView(view);
    }

    public void remove(String id) {
        Pair<?, GLOverlayView> pair;
        synchronized (overlayMap) {
            pair = overlayMap.remove(id);
        }
        if (pair != null && pair.second != null) {
            viewManager.removeView(pair.second);
        }
    }
}
