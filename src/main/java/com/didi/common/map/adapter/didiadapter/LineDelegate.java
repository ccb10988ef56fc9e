/*
 * Wraps a map-engine Polyline behind the common ILineDelegate. It translates common points,
 * options and listeners into the engine's types and forwards styling, point edits and removal. The
 * Context given at construction is used only when converting line options. Most members return
 * early, or return null, 0 or false, while the public polyline field is null. setColor,
 * setPatternId and setTexture instead always throw MapNotExistApiException, and the two animation
 * methods do nothing.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.model.GeoPoint;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class LineDelegate implements ILineDelegate {

    public Polyline polyline;
    /**
     * Held only for Converter.toDidiPolylineOptions in setOptions.
     */
    public Context context;

    public LineDelegate(Polyline polyline, Context context) {
        this.polyline = polyline;
        this.context = context;
    }

    /**
     * 折线的 onClick 回调
     */
    public Map.OnLineClickListener lineClickListener;

    /**
     * 设置折线的 onClick 事件
     *
     * @param listener
     */
    @Override
    public void setOnLineClickListener(Map.OnLineClickListener listener, Line line)
            throws MapNotExistApiException {
        // The listener is stored before the null check, so it is kept even when there is no
        // polyline to attach it to.
        this.lineClickListener = listener;

        if (polyline == null) {
            return;
        }

        if (listener == null) {
            // A null listener clears any engine click callback registered earlier.
            polyline.setOnPolylineClickListener(null);
            return;
        }

        // The engine callback ignores the clicked polyline and tap position and reports the common
        // Line passed in here, so the listener receives that wrapper object.
        polyline.setOnPolylineClickListener(new DidiMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline, LatLng ll) {
                listener.onLineClick(line);
            }
        });
    }

    /**
     * 更新折线的路径
     *
     * @param points
     */
    @Override
    public void setPoints(List<com.didi.common.map.model.LatLng> points)
            throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        // A null or empty list is ignored, leaving the current path in place rather than clearing
        // it.
        if (points == null || points.isEmpty()) {
            return;
        }

        // Presized to the input count; each common point is converted one to one, keeping its
        // order.
        List<LatLng> pointList = new ArrayList<>(points.size());
        for (com.didi.common.map.model.LatLng latLng : points) {
            pointList.add(Converter.toDidiLatLng(latLng));
        }

        polyline.setPoints(pointList);
    }

    /**
     * setOptions
     *
     * @param options
     */
    @Override
    public void setOptions(LineOptions options) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.setPolylineOptions(Converter.toDidiPolylineOptions(options, context));
    }

    /**
     * 不支持
     *
     * @param color
     */
    @Override
    public void setColor(int color) throws MapNotExistApiException {
        // Throws even when a polyline is wrapped, so callers must handle the exception.
        throw new MapNotExistApiException("No such method!");
    }

    /**
     * 更新该条折线的颜色数组
     *
     * @param colorLineInfos
     */
    @Override
    public void setMultiColors(LineOptions.MultiColorLineInfo[] colorLineInfos)
            throws MapNotExistApiException {
        // A null array is ignored and leaves the current colors in place.
        if (colorLineInfos == null || polyline == null) {
            return;
        }

        // Splits the info array into two parallel arrays of equal length. For example, entries
        // (color 2, point 0) and (color 5, point 10) give colors [2, 5] and indexes [0, 10].
        int length = colorLineInfos.length;
        int[] colors = new int[length];
        int[] indexes = new int[length];
        for (int i = 0; i < length; i++) {
            LineOptions.MultiColorLineInfo colorLineInfo = colorLineInfos[i];
            colors[i] = colorLineInfo.colorIndex;
            indexes[i] = colorLineInfo.pointIndex;
        }
        polyline.setColors(colors, indexes);
    }

    @Override
    public GeoPoint getStartPoint() {
        if (polyline == null) {
            return null;
        }

        // Returns null both when there is no polyline and when the engine has no start point.
        com.didi.map.core.point.GeoPoint startPoint = polyline.getStartPoint();
        if (startPoint != null) {
            return Converter.convertFromDidiGeoPoint(startPoint);
        }

        return null;
    }

    /**
     * 更新该条折线的宽度
     *
     * @param width
     */
    @Override
    public void setWidth(float width) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.setWidth(width);
    }

    /**
     * 更新该条折线的z轴高度
     *
     * @param zIndex
     */
    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.setZIndex(zIndex);
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.setVisible(visible);
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        if (polyline == null) {
            return false;
        }

        return polyline.isVisible();
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        // Clickability reflects only whether a polyline is wrapped, not any engine setting.
        return polyline != null;
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (polyline == null) {
            return null;
        }

        return polyline.getId();
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        if (polyline == null) {
            return 0;
        }

        // The cast narrows the engine's z-index value to the int the interface returns.
        return (int) polyline.getZIndex();
    }

    /**
     * 移除这条折线
     */
    @Override
    public void remove() throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.remove();
    }

    /**
     * 不支持
     *
     * @param patternId
     */
    @Override
    public void setPatternId(int patternId) throws MapNotExistApiException {
        throw new MapNotExistApiException("No such method!");
    }

    /**
     * 不支持
     *
     * @param bitmap
     */
    @Override
    public void setTexture(Bitmap bitmap) throws MapNotExistApiException {
        throw new MapNotExistApiException("No such method!");
    }

    /**
     * 更新折线的虚线间间隔
     *
     * @param pattern
     */
    @Override
    public void setPattern(int pattern) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        polyline.setPattern(pattern);
    }

    /**
     * 不支持
     *
     * @param animation
     */
    @Override
    public void startAnimation(Animation animation) throws MapNotExistApiException {
    }

    /**
     * 不支持
     *
     * @param animatinListener
     */
    @Override
    public void setAnimationListener(AnimationListener animatinListener)
            throws MapNotExistApiException {
    }

    @Override
    public Object getTag() {
        // The tag is the wrapped engine polyline itself, or null when none is set.
        return polyline;
    }

    @Override
    public void setOpacity(float opacity) {
        if (polyline == null) {
            return;
        }

        polyline.setOpacity(opacity);
    }

    @Override
    public void setAlpha(float alpha) {

        if (polyline == null) {
            return;
        }

        polyline.setAlpha(alpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (polyline != null) {
            polyline.setEnabled(enabled);
        }
    }


    @Override
    public void setLineWidth(double width) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        // The double width is narrowed to float for the engine.
        polyline.setLineWidth((float) width);
    }

    @Override
    public void addPoint(int point, com.didi.common.map.model.LatLng p, int value1, int value2) {
        if (polyline == null) {
            return;
        }

        // The index and the two int values go to the engine unchanged; only the coordinate is
        // converted.
        polyline.addPoint(point, Converter.toDidiLatLng(p), value1, value2);
    }

    /**
     * 仅当 index 为 1 时传入 true
     *
     * @param index
     * @throws MapNotExistApiException
     */
    @Override
    public void removePointAt(int index) throws MapNotExistApiException {
        if (polyline == null) {
            return;
        }

        // Rather than removing a point, this sets the engine's state flag, which is true only when
        // the index is 1. So 0 gives false, 1 gives true, and any other value such as 2 gives
        // false.
        polyline.setState(index == 0 ? false : (index == 1));
    }

    @Override
    public void updatePoint(int point, com.didi.common.map.model.LatLng p) {
        if (polyline == null) {
            return;
        }

        // Only the coordinate is converted; the point index passes through as given.
        polyline.updatePoint(point, Converter.toDidiLatLng(p));
    }
}
