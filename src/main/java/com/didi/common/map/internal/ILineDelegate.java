/*
 * Declares the operations a map line object needs from its underlying map implementation, such as
 * geometry, styling, animation, click handling and point edits. Methods without bodies must be
 * implemented by each delegate. Default methods give optional features a fallback: most throw
 * MapNotExistApiException with the message "not support", and the dash setters do nothing. A few
 * defaults instead forward to a required method, so a delegate gets them for free.
 */
package com.didi.common.map.internal;

import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.common.map.model.GeoPoint;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * ILine delegate
 */
public interface ILineDelegate extends IMapElementDelegate {
    /**
     * Required of every delegate; setLineWidth also routes its value here.
     */
    void setWidth(float width) throws MapNotExistApiException;

    /**
     * Throws unless the delegate overrides it, so a caller must be ready for
     * MapNotExistApiException.
     */
    default void setRadius(double radius) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    /**
     * Narrows the double to float before forwarding, so 3.5 arrives as 3.5f and very precise
     * values are rounded.
     */
    default void setLineWidth(double width) throws MapNotExistApiException {
        setWidth((float) width);
    }

    default void setLength(double length) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    /**
     * Neither join-type overload calls the other, so overriding only one leaves the other still
     * throwing.
     */
    default void setJoinType(boolean isRoundJoin) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    default void setJoinType(int joinType) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    /**
     * Border color and width each throw independently until they are overridden.
     */
    default void setBorderColor(int borderColor) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    default void setBorderWidth(int borderWidth) throws MapNotExistApiException {
        throw new MapNotExistApiException("not support");
    }

    /**
     * Like the other methods Line calls without a try, these declare no MapNotExistApiException;
     * a delegate without dash support ignores them.
     */
    default void setDashed(boolean dashed) {
    }

    default void setDashOffset(float dashOffset) {
    }

    void setColor(int color) throws MapNotExistApiException;

    void setTexture(Bitmap bitmap) throws MapNotExistApiException;

    void setAnimationListener( AnimationListener animationListener) throws MapNotExistApiException;

    void startAnimation(Animation animation) throws MapNotExistApiException;

    void setPattern(int pattern) throws MapNotExistApiException;

    void setPoints(List<LatLng> point) throws MapNotExistApiException;

    void setOpacity(float opacity) throws MapNotExistApiException;

    GeoPoint getStartPoint();

    void setMultiColors(LineOptions.MultiColorLineInfo[] multiColors) throws MapNotExistApiException;

    void setOnLineClickListener(Map.OnLineClickListener onLineClickListener, Line line) throws MapNotExistApiException;

    void setAlpha(float alpha) throws MapNotExistApiException;

    void setPatternId(int style) throws MapNotExistApiException;

    /**
     * Unlike removePointAt, this declares no MapNotExistApiException, so a delegate cannot signal
     * missing support through that checked exception.
     */
    void addPoint(int index, LatLng point, int stopOver, int startForContinuousDriving);

    void removePointAt(int pointIndex) throws MapNotExistApiException;

    void updatePoint(int pointIndex, LatLng geoPoint);

    /**
     * Replaces the point at pointIndex; a delegate without per-segment colors ignores the colors.
     */
    default void updatePoint(int pointIndex, LatLng geoPoint, int startColor, int endColor) {
        updatePoint(pointIndex, geoPoint);
    }

    void setEnabled(boolean enabled);
    /**
     * Declared abstract, so every delegate must supply an implementation.
     */
    void setOptions(LineOptions options) throws MapNotExistApiException;
}
