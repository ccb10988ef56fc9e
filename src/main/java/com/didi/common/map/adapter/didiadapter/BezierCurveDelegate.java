/*
 * Wraps a map-engine BezierCurve behind the common IBezierCurveDelegate interface. Smoothness
 * changes and removal are forwarded to the wrapped curve, and its points are converted into the
 * common LatLng model. Each forwarding method first checks the public curve field for null and
 * does nothing when it is unset. The id, tag, z-index, visibility and clickability are fixed
 * values that never consult the curve, and the visibility and z-index setters do nothing.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.BezierCurve;

import java.util.ArrayList;
import java.util.List;

public class BezierCurveDelegate implements IBezierCurveDelegate {

    /**
     * Public and mutable, so callers may replace or clear it after construction; every guarded
     * method rereads it on each call.
     */
    public BezierCurve bezierCurve;

    public BezierCurveDelegate(BezierCurve bezierCurve) {
        this.bezierCurve = bezierCurve;
    }

    /**
     * 不支持
     * @return
     */
    @Override
    public Object getTag() {
        return null;
    }

    /**
     * 设置平滑度
     * @param value
     * @throws MapNotExistApiException
     */
    @Override
    public void setSmoothness(float value) throws MapNotExistApiException {
        if (null != bezierCurve) {
            bezierCurve.setSmoothness(value);
        }
    }

    /**
     * 移除
     * @throws MapNotExistApiException
     */
    @Override
    public void remove() throws MapNotExistApiException {
        if (null != bezierCurve) {
            bezierCurve.remove();
        }
    }

    @Override
    public List<LatLng> getCurvePoints() throws MapNotExistApiException {
        // Returns null in two cases: no curve is wrapped, or the curve reports no point list. An
        // empty list comes back only when the curve has a list with no non-null points.
        if (null != bezierCurve) {
            List<com.didi.map.outer.model.LatLng> list = bezierCurve.getPoints();
            if (null != list) {
                List<LatLng> valueList = new ArrayList<>();
                for (com.didi.map.outer.model.LatLng latLng : list) {
                    // Null entries are skipped rather than copied, so the result can be shorter
                    // than the source; for example, three source points with one null give a
                    // two-element list.
                    if (null != latLng) {
                        // Only latitude and longitude are carried over into a new common LatLng.
                        LatLng value = new LatLng(latLng.latitude, latLng.longitude);
                        valueList.add(value);
                    }
                }
                return valueList;
            }
        }
        return null;
    }

    /**
     * 不支持
     * @return
     * @throws MapNotExistApiException
     */
    @Override
    public String getId() throws MapNotExistApiException {
        return null;
    }

    /**
     * 不支持
     * @return
     * @throws MapNotExistApiException
     */
    @Override
    public int getZIndex() throws MapNotExistApiException {
        // Fixed at 0 whatever the wrapped curve's own z-index is.
        return 0;
    }

    /**
     * 不支持
     * @return
     * @throws MapNotExistApiException
     */
    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    /**
     * 不支持
     * @return
     * @throws MapNotExistApiException
     */
    @Override
    public boolean isVisible() throws MapNotExistApiException {
        return false;
    }

    /**
     * 不支持
     * @param isVisible
     * @throws MapNotExistApiException
     */
    @Override
    public void setVisible(boolean isVisible) throws MapNotExistApiException {

    }

    /**
     * 不支持
     * @param zIndex
     * @throws MapNotExistApiException
     */
    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {

    }
}
