/*
 * Registers a tile overlay with the map canvas when it is added, keeping the returned display id,
 * and unregisters it by that id when removed; visibility and alpha changes are ignored.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLOverlayLayer;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.MapCanvas;

public abstract class GLTile extends GLOverlayView implements MapCanvas.TileCallback {

    public GLTile(@NonNull final GLViewManager glViewManager, @NonNull final Option option) {
        super(glViewManager, option, GLOverlayLayer.TILE, true);
    }

    @Override
    public void onAdded() {
        mDisplayId = mMapCanvas.addTile(this);
    }

    @Override
    public void onRemove() {
        // The id is copied first so the field is already set to -2 when removeTile runs, while the
        // canvas still gets the registered id.
        final int displayId = mDisplayId;
        mDisplayId = -2;
        mMapCanvas.removeTile(displayId);
    }

    @Override
    public void onSetVisible(boolean visible) {
    }
    @Override
    public void onSetAlpha(float alpha) {
    }


    public static class Option extends GLOverlayView.Option{

    }
}
