/*
 * A full-map colour layer backed by an engine overlay created with no anchor. setOptions pushes
 * visibility and z-index to that overlay. Colour, clickability and fade duration stay in the
 * options object.
 */
package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;

/**
 * A colour layer over the whole map, drawn by the engine.
 */
public class MaskLayer extends OverlayElement {
    private MaskLayerOptions options;

    public MaskLayer(String id, NativeMapEngine engine, MaskLayerOptions options) {
        super(id, engine, null);
        setOptions(options);
    }

    public void setOptions(MaskLayerOptions options) {
        // Null options fall back to defaults, so options is never null for setFadeDuration and
        // isClickable.
        this.options = options == null ? new MaskLayerOptions() : options;
        setVisible(this.options.visible);
        // setZIndex truncates the float z-index to an int on the overlay.
        setZIndex(this.options.zIndex);
    }

    public void setFadeDuration(long duration) {
        // This writes into the held options object itself, so a caller still holding that object
        // sees the new duration.
        options.fadeDuration = duration;
    }

    public boolean isClickable() {
        return options.clickable;
    }
}
