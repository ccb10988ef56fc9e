/*
 * Covers the map with one color through an engine mask layer created in onAdded; setColor stores
 * the color and queues a render task that recolors that layer by its display id.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.view.RenderTask;

/** A color layer over the whole map. */
public class GLMaskLayer extends GLOverlayView {
    public int color;

    public GLMaskLayer(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.color = option.color;
    }

    @Override
    public void onAdded() {
        mDisplayId = mMapCanvas.addMaskLayer(color, GLOverlayView.calculateTrueZIndex(mLayer, zIndex));
    }

    @Override
    public void onRemove() {
        int id = mDisplayId;
        // Set to -2 before removal, with the old id kept for the call.
        mDisplayId = -2;
        mMapCanvas.removeOverlay(id);
    }

    public void setColor(final int color) {
        this.color = color;
        set(new RenderTask() {
            @Override
            public void run() {
                mMapCanvas.setOverlayColor(mDisplayId, color);
            }
        });
    }

    public static class Option extends GLOverlayView.Option {
        public int color;

        public void setColor(int color) {
            this.color = color;
        }

        public void setZIndex(float zIndex) {
            // The float is truncated toward zero before going to the int setter, e.g. 2.9 gives 2
            // and -1.5 gives -1.
            setZIndex((int) zIndex);
        }
    }
}
