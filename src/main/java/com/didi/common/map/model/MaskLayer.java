/*
 * Wraps a mask-layer delegate and keeps the options last applied through setElementOptions in a
 * local field. Reads of z-index, clickability and visibility come from those cached options, with
 * fixed fallbacks while none are set. Writes go to the delegate first and update the cache only if
 * the delegate did not throw. equals and hashCode use the delegate's id.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMaskLayerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.map.model.throwable.MapRuntimeException;

import java.util.List;

public final class MaskLayer implements IMapElement {

    public IMaskLayerDelegate delegate;

    /**
     * Null until setElementOptions succeeds. Until then getZIndex returns 0 and isClickable and
     * isVisible return false.
     */
    public MaskLayerOptions option;

    public MaskLayer(IMaskLayerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getTag() {
        return delegate.getTag();
    }

    @Override
    public List<LatLng> getPoints() {
        return null;
    }

    @Override
    public int getZIndex() {
        return option == null ? 0 : option.getElementZIndex();
    }

    @Override
    public boolean isClickable() {
        return option == null ? false : option.isElementClickable();
    }

    @Override
    public boolean isVisible() {
        return option == null ? false : option.isElementVisible();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MaskLayer)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // getId can throw MapRuntimeException, which then propagates out of equals and hashCode.
        // Two layers with null ids are unequal, but the identity check above still makes a layer
        // equal to itself.
        String objId = getId();
        if (objId == null) {
            return false;
        }
        return objId.equals(((MaskLayer)obj).getId());
    }

    /**
     * Unlike the setters, which only report a failure, this wraps it in MapRuntimeException and
     * rethrows it.
     */
    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public MaskLayerOptions getOptions() {
        return option;
    }

    @Override
    public int hashCode() {
        String id = getId();
        if (id == null) {
            return 0;
        }

        return id.hashCode();
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Options of any other type, including null, are ignored without any report.
        if (!(options instanceof MaskLayerOptions)) {
            return;
        }

        try {
            // The delegate is updated before the cache, so a throwing delegate leaves the previous
            // options cached.
            delegate.setOptions((MaskLayerOptions) options);
            option = (MaskLayerOptions)options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (option != null) {
                option.setElementVisible(visible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            if (option != null) {
                option.setZIndex(zIndex);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }

    /**
     * Only the delegate receives the timestamp. The cached options keep their old expireTime.
     */
    public void setExpireTime(long timestamp) {
        try {
            delegate.setExpireTime(timestamp);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.report(e);
        }
    }
}
