/*
 * Implements the line delegate contract with no behaviour. The id given to the constructor is
 * dropped, and the point, style, listener, animation and visibility setters, along with remove, do
 * nothing. Queries return fixed values. Because nothing is stored, a sequence such as setPoints
 * then getStartPoint, or setVisible(true) then isVisible, never reflects the earlier call. No
 * method body throws the declared MapNotExistApiException.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.model.GeoPoint;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public class LineDelegate implements ILineDelegate {
    public LineDelegate(String id) {
    }

    @Override
    public String getId() throws MapNotExistApiException {
        return "";
    }

    @Override
    public void setPoints(List<LatLng> points) throws MapNotExistApiException {
    }

    @Override
    public GeoPoint getStartPoint() {
        // Returns null rather than a first point even after setPoints, so callers must check the
        // result before using it.
        return null;
    }

    @Override
    public void updatePoint(int index, LatLng point) {
    }

    @Override
    public void addPoint(int index, LatLng point, int start, int end) {
    }

    @Override
    public void removePointAt(int index) throws MapNotExistApiException {
    }

    @Override
    public void setWidth(float width) throws MapNotExistApiException {
    }

    @Override
    public void setOpacity(float opacity) throws MapNotExistApiException {
    }

    @Override
    public void setColor(int color) throws MapNotExistApiException {
    }

    @Override
    public void setMultiColors(LineOptions.MultiColorLineInfo[] infos) throws MapNotExistApiException {
    }

    @Override
    public void setTexture(Bitmap texture) throws MapNotExistApiException {
    }

    @Override
    public void setOnLineClickListener(Map.OnLineClickListener listener, Line line) throws MapNotExistApiException {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setAnimationListener(AnimationListener listener) throws MapNotExistApiException {
    }

    @Override
    public void startAnimation(Animation animation) throws MapNotExistApiException {
    }

    @Override
    public void setRadius(double radius) throws MapNotExistApiException {
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        // Always 0, whatever setZIndex received earlier.
        return 0;
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        return false;
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void remove() throws MapNotExistApiException {
    }

    @Override
    public void setAlpha(float alpha) throws MapNotExistApiException {
    }

    @Override
    public Object getOriginal() {
        // Null means there is no underlying vendor line object to unwrap.
        return null;
    }

    @Override
    public void setPattern(int pattern) throws MapNotExistApiException {
    }

    @Override
    public void setPatternId(int patternId) throws MapNotExistApiException {
    }

    @Override
    public void setOptions(LineOptions options) throws MapNotExistApiException {
    }
}
