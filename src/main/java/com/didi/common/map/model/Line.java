/*
 * Wraps one map line around an ILineDelegate, which applies changes to the drawn line, and a
 * LineOptions object, which caches the line's settings on the Java side. Most setters call the
 * delegate first and then copy the value into options if options exists. Most getters read only
 * from options and return 0, null or false when none is held, so they report cached values rather
 * than asking the delegate. Delegate calls that can throw MapNotExistApiException pass it to
 * MapExceptionHandler instead of propagating it.
 */
package com.didi.common.map.model;

import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public final class Line implements IMapElement {
    /**
     * Some methods return early when this is null, but the others call it without a check, so
     * those require a non-null delegate.
     */
    public ILineDelegate delegate;
    /**
     * Stays null after the one-argument constructor, and all option-backed getters then return
     * defaults until setElementOptions stores a LineOptions.
     */
    public LineOptions options;

    public Line(ILineDelegate delegate) {
        this.delegate = delegate;
    }

    public Line(ILineDelegate delegate, LineOptions options) {
        this.delegate = delegate;
        this.options = options;
    }

    @Override
    public String getId() {
        try {
            // If the delegate throws, the exception is handled and the method falls through to
            // return null.
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    @Override
    public List<LatLng> getPoints() {
        // The points come from cached options, not the delegate, so this returns null when no
        // options are held.
        return getPoints2();
    }

    public int getLineColor() {
        return options == null ? 0 : options.getLineColor();
    }

    public int getBorderColor() throws MapNotExistApiException {
        return options == null ? 0 : options.getBorderColor();
    }

    public int getJoinType() {
        return options == null ? 0 : options.getJoinType();
    }

    public Bitmap getTexture() {
        return options == null ? null : options.getTexture();
    }

    public LineOptions.MultiColorLineInfo[] getMultiColorInfos() {
        return options == null ? null : options.getMultiColorInfos();
    }

    public List<LatLng> getPoints2() {
        return options == null ? null : options.getPoints();
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    public GeoPoint getCenter() {
        // The result is the delegate's start point, not a computed midpoint.
        return delegate == null ? null : delegate.getStartPoint();
    }

    public void startAnimation(Animation animation) {
        try {
            delegate.startAnimation(animation);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        try {
            delegate.setAnimationListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * Only the delegate is updated, because options gets no width value here.
     */
    public void setWidth(float width) {
        try {
            delegate.setWidth(width);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setColor(int color) {
        try {
            delegate.setColor(color);
            // Options is written only after the delegate call succeeds, so a thrown
            // MapNotExistApiException leaves the cached color as it was and getLineColor keeps
            // matching the last accepted value.
            if (options != null)
                options.setColor(color);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setLength(double length) {
        try {
            delegate.setLength(length);
            if (options != null)
                options.setLength(length);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setBorderColor(int borderColor) {
        try {
            delegate.setBorderColor(borderColor);
            if (options != null)
                options.setBorderColor(borderColor);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setBorderWidth(int borderWidth) {
        try {
            delegate.setBorderWidth(borderWidth);
            if (options != null)
                options.setBorderWidth(borderWidth);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setDashed(boolean dash) {
        // Nothing is cached in options for the dash state, and a null delegate makes this a no-op.
        if (delegate != null) delegate.setDashed(dash);
    }

    public void setJoinType(int joinType) {
        try {
            delegate.setJoinType(joinType);
            if (options != null)
                options.setJoinType(joinType);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setPoints(List<LatLng> list) {
        try {
            delegate.setPoints(list);
            if (options != null)
                options.setPoints(list);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setPoint(int index, LatLng point) {
        if (delegate == null) return;
        // Only the delegate changes, so getPoints2 still returns the earlier cached list after
        // single-point edits here or in updatePoint.
        delegate.updatePoint(index, point);
    }

    public void updatePoint(int index, LatLng point, int startColor, int endColor) {
        if (delegate == null) return;
        delegate.updatePoint(index, point, startColor, endColor);
    }

    public void setJoinType(boolean isRoundJoin) {
        if (delegate == null) return;
        delegate.setJoinType(isRoundJoin);
    }

    public void setDashOffset(float dashOffset) {
        if (delegate == null) return;
        delegate.setDashOffset(dashOffset);
    }

    public void setOnLineClickListener(Map.OnLineClickListener mOnLineClickListener) {
        try {
            // The listener is registered together with this wrapper, not the delegate.
            delegate.setOnLineClickListener(mOnLineClickListener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    public void setRadius(float radius) {
        if (delegate == null) return;
        // Sends the radius as a width through the same delegate call that setWidth uses. This call
        // is guarded by a null check rather than exception handling.
        delegate.setWidth(radius);
    }

    public void setTexture(Bitmap bitmap) {
        try {
            delegate.setTexture(bitmap);
            if (options != null)
                options.setTexture(bitmap);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    @Override
    public Object getTag() {
        // Unlike most getters, the tag is read from the delegate, with no null check and no
        // exception handling.
        return delegate.getTag();
    }

    @Override
    public int getZIndex() {
        // Returns 0 when no options are held, even if setZIndex already reached the delegate.
        return options == null ? 0 : options.getZIndex();
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
            if (options != null) options.setZIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (options != null) options.setVisible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    public void setMultiColorInfos(LineOptions.MultiColorLineInfo[] multiColorInfos) {
        try {
            delegate.setMultiColors(multiColorInfos);
            if (options != null) options.setMultiColorInfos(multiColorInfos);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    /**
     * 参考 {@link ILineDelegate}
     */
    public void setAlpha(float alpha) {
        if (delegate == null) return;
        // The alpha value is not mirrored into options.
        delegate.setAlpha(alpha);
    }

    public int getBorderWidth() {
        return options == null ? 0 : options.getBorderWidth();
    }

    @Override
    public boolean isClickable() {
        // Returns false when no options are held, whatever the delegate's state.
        return options != null && options.isClickable();
    }

    public double getLength() {
        return options != null ? options.getLength() : 0d;
    }

    @Override
    public boolean isVisible() {
        // Reports the cached flag, so with the one-argument constructor this is false until
        // options are set.
        return options != null && options.isVisible();
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // Any other options type, including null, is ignored, and the current options stay in
        // place.
        if (!(options instanceof LineOptions)) return;
        try {
            delegate.setOptions((LineOptions) options);
            // The field is replaced only after the delegate accepts the new options, so an
            // exception keeps the previous cache.
            this.options = (LineOptions) options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }

    @Override
    public IMapElementOptions getOptions() {
        // Returns the shared cached instance, which is the same object the setters above modify.
        return options;
    }
}
