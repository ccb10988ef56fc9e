/*
 * Adapts the common mask-layer interface onto an SDK MaskLayer. Each method null-checks the layer,
 * so without one the getters return null, 0 or false and the setters do nothing. Options are
 * converted before being applied.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMaskLayerDelegate;
import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.MaskLayer;

public class MaskLayerDelegate  implements IMaskLayerDelegate{

    /**
     * SDK layer that each call forwards to; stays null when the constructor receives null.
     */
    public MaskLayer maskLayer;

    public MaskLayerDelegate(MaskLayer maskLayer) {
        // Returning early leaves the field at its default null, the same end state as assigning
        // the null argument.
        if (maskLayer == null) {
            return;
        }
        this.maskLayer = maskLayer;
    }
    @Override
    public Object getTag() {
        // No tag is kept, so this is always null.
        return null;
    }

    @Override
    public void setFadeDuration(long duration) throws MapNotExistApiException {
        if (maskLayer != null) {
            // The duration is passed through unchanged with no conversion or range check.
            maskLayer.setFadeDuration(duration);
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (maskLayer == null) {
            return null;
        }
        return maskLayer.getId();
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        if (maskLayer == null) {
            // 0 is reported when there is no layer, which cannot be told apart from a real z-index
            // of 0.
            return 0;
        }
        return maskLayer.getZIndex();
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        if (maskLayer == null) {
            return false;
        }
        return maskLayer.isClickable();
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        if (maskLayer == null) {
            return false;
        }
        return maskLayer.isVisible();
    }

    @Override
    public void setOptions(MaskLayerOptions options) throws MapNotExistApiException {
        if (maskLayer != null) {
            maskLayer.setOptions(Converter.toDidiMaskLayerOptions(options));
        }
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (maskLayer != null) {
            maskLayer.remove();
        }
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (maskLayer != null) {
            maskLayer.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
        if (maskLayer != null) {
            maskLayer.setZIndex(zIndex);
        }
    }
}
