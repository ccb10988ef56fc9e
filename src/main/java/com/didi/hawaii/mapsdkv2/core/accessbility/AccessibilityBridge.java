/*
 * Keeps a lock-guarded list of overlays, skipping nulls and entries already present, and hands out
 * copies so callers can iterate without holding the lock; it also counts rendered frames.
 */
package com.didi.hawaii.mapsdkv2.core.accessbility;

import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;

import java.util.ArrayList;
import java.util.List;

/** Tells accessibility services about the overlays on the map: keeps the ones to announce. */
public class AccessibilityBridge {
    private final List<GLOverlayView> overlays = new ArrayList<>();
    private int renderedFrames;

    public synchronized void onOverlayAdded(@Nullable GLOverlayView overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public synchronized void onOverlayRemoved(@Nullable GLOverlayView overlay) {
        // Removing an overlay that is not listed, or null, leaves the list unchanged.
        overlays.remove(overlay);
    }

    public synchronized void onMapRendered() {
        renderedFrames++;
    }

    public synchronized List<GLOverlayView> getOverlays() {
        return new ArrayList<>(overlays);
    }
}
