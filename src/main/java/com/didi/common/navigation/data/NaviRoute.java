/*
 * Wraps an INaviRouteDelegate and exposes part of its route data: ID, label, name, origin,
 * destination, points, road names, traffic, totals and toll or highway flags. Each accessor first
 * checks the delegate and, when it is null, returns a neutral default (null for objects and lists,
 * 0 for ints, false for booleans) instead of throwing. Otherwise it passes the call straight
 * through, so results and exceptions come from the delegate.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;

import java.util.List;

public class NaviRoute {
    /**
     * Public and reassignable, which is why each accessor reads and checks it on every call
     * instead of relying on the constructor.
     */
    public INaviRouteDelegate delegate;

    /**
     * A null delegate is accepted; every accessor then yields its default value.
     */
    public NaviRoute(INaviRouteDelegate delegate) {
        this.delegate = delegate;
    }

    public INaviRouteDelegate getDelegate() {
        return delegate;
    }

    /**
     * 路线ID
     */
    public String getRouteId() {
        if (delegate == null) {
            return null;
        }
        return delegate.getRouteId();
    }


    /**
     * 获取路线颜色段
     */
    public LineOptions.MultiColorLineInfo[] getLineColors() {
        if (delegate == null) {
            return null;
        }
        return delegate.getMultiColorLines();
    }

    /**
     * 每个点的道路信息
     */
    public List<String> getRoadNames() {
        if (delegate == null) {
            return null;
        }
        return delegate.getRoadNames();
    }

    /**
     * 目的地
     */
    public LatLng getDestination() {
        if (delegate == null) {
            return null;
        }
        return delegate.getDestination();
    }

    /**
     * 路线名称
     */
    public String getRouteName() {
        if (delegate == null) {
            return null;
        }
        return delegate.getRouteName();
    }

    /**
     * 路线点
     */
    public List<LatLng> getPathPoints() {
        if (delegate == null) {
            return null;
        }
        return delegate.getPathPoints();
    }

    public String getRouteLabel() {
        if (delegate == null) {
            return null;
        }
        return delegate.getRouteLabel();
    }

    /**
     * 出发点
     */
    public LatLng getOrigin() {
        if (delegate == null) {
            return null;
        }

        return delegate.getOrigin();
    }

    /**
     * 路况详情，对应每个点的路况
     */
    public List<Integer> getTrafficStatuses() {
        if (delegate == null) {
            return null;
        }
        return delegate.getTrafficStatuses();
    }

    /**
     * 根据每个路线坐标点索引获取路况
     */
    public int getStatusAt(int shapeIndex) {
        // A missing delegate gives 0, the same as a status value of 0 from a real route. The index
        // is not range-checked here and is passed to the delegate unchanged.
        if (delegate == null) {
            return 0;
        }
        return delegate.getStatusAt(shapeIndex);
    }

    /**
     * 获取所需时间
     */
    public int getTotalTime() {
        // Returns 0 with no delegate, so a caller cannot tell a missing route from a zero-length
        // one by this value alone.
        if (delegate == null) {
            return 0;
        }
        return delegate.getTotalTime();
    }

    /**
     * 总距离
     */
    public int getTotalDistance() {
        if (delegate == null) {
            return 0;
        }
         return delegate.getTotalDistance();
    }

    /**
     * 获取路线坐标点集合
     */
    public List<LatLng> getShapePoints() {
        if (delegate == null) {
            return null;
        }
        return delegate.getShapePoints();
    }

    /**
     * 路径的途经点、出发点、目的地等点位集合
     */
    public List<WayPoint> getWayPoints() {
        if (delegate == null) {
            return null;
        }

        return delegate.getWayPoints();
    }

    /**
     * 是否收费路线
     */
    public boolean isTollRoute() {
        // false with no delegate, so a route without data reads as non-toll.
        if (delegate == null) {
            return false;
        }

        return delegate.isTollRoute();
    }

    /**
     * 是否是高速路线
     */
    public boolean isHighway() {
        // false with no delegate, matching isTollRoute.
        if (delegate == null) {
            return false;
        }
        return delegate.isHighway();
    }

}
