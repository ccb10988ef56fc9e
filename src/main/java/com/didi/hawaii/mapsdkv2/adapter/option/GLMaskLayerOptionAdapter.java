/*
 * Copies the color and z-index of public mask layer options into a new GL mask layer option;
 * nothing else is read from the input.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMaskLayer;
import com.didi.map.outer.model.MaskLayerOptions;

public final class GLMaskLayerOptionAdapter implements GLViewOptionAdapter<GLMaskLayer.Option, MaskLayerOptions> {

    @NonNull
    @Override
    public GLMaskLayer.Option convert(MaskLayerOptions optionIn, GLViewManager manager) {
        GLMaskLayer.Option o = new GLMaskLayer.Option();
        o.setColor(optionIn.getColor());
        o.setZIndex(optionIn.getZIndex());
        return o;
    }

}
