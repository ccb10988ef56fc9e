/*
 * Presents a DIDI NavigationPlanDescriptor through the vendor-neutral INaviRouteDelegate
 * interface. Every getter first checks for a missing descriptor and then returns null, 0 or false.
 * Otherwise it reads one descriptor value, converting DIDI coordinates with Converter and way
 * points with DiDiAdapter. Several getters read descriptor methods with different names, and
 * getMultiColorLines is the only one that computes its result.
 */
package com.didi.common.navigation.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.adapter.didiadapter.converter.DiDiAdapter;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;
import java.util.List;

public class NaviRouteDelegate implements INaviRouteDelegate {

    /**
     * May be null; every getter handles that case.
     */
    public NavigationPlanDescriptor planDescriptor;

    public NaviRouteDelegate(NavigationPlanDescriptor planDescriptor) {
        this.planDescriptor = planDescriptor;
    }

    public NavigationPlanDescriptor getPlanDescriptor() {
        return this.planDescriptor;
    }

    @Override
    public List<WayPoint> getWayPoints() {
        if (null == this.planDescriptor) {
            return null;
        }
        this.planDescriptor.getNodes();
        return DiDiAdapter.convertWayPoints(this.planDescriptor.getNodes());
    }

    @Override
    public List<LatLng> getPathPoints() {
        if (null == this.planDescriptor) {
            return null;
        }
        // Path points come from getPoints; getShapePoints converts getPathPoints instead.
        return Converter.toCommonLatLngs(this.planDescriptor.getPoints());
    }

    @Override
    public List<Integer> getTrafficStatuses() {
        if (null == this.planDescriptor) {
            return null;
        }
        // Returns the raw index list that getMultiColorLines reads in groups of three.
        return this.planDescriptor.getPointIndexes();
    }

    @Override
    public LatLng getDestination() {
        if (null == this.planDescriptor) {
            return null;
        }
        return Converter.toCommonLatLng(this.planDescriptor.getEndPoint());
    }

    @Override
    public String getRouteId() {
        // The route id comes from the descriptor's traffic text.
        return null == this.planDescriptor ? null : this.planDescriptor.getTrafficText();
    }

    @Override
    public int getStatusAt(final int index) {
        if (null == this.planDescriptor) {
            return 0;
        }
        // Reads the descriptor's length at the given index.
        return this.planDescriptor.getLengthAt(index);
    }

    @Override
    public LatLng getOrigin() {
        if (null == this.planDescriptor) {
            return null;
        }
        return Converter.toCommonLatLng(this.planDescriptor.getStartPoint());
    }

    @Override
    public String getRouteName() {
        return null == this.planDescriptor ? null : this.planDescriptor.getRouteTitle();
    }

    @Override
    public int getTotalDistance() {
        if (null == this.planDescriptor) {
            return 0;
        }
        // Distance and time totals come from the destination state; the segment getters below read
        // the state at an index.
        return this.planDescriptor.getDestinationState().getDistance();
    }

    @Override
    public List<String> getRoadNames() {
        return null == this.planDescriptor ? null : this.planDescriptor.getRoadNames();
    }

    @Override
    public List<LatLng> getShapePoints() {
        if (null == this.planDescriptor) {
            return null;
        }
        return Converter.toCommonLatLngs(this.planDescriptor.getPathPoints());
    }

    @Override
    public boolean isHighway() {
        // Reports the descriptor's multi-route flag.
        return null != this.planDescriptor && this.planDescriptor.isMultiRoute();
    }


    @Override
    public boolean isTollRoute() {
        // Reports the descriptor's off-route flag.
        return null != this.planDescriptor && this.planDescriptor.isOffRoute();
    }

    @Override
    public int getTrafficLightCount() {
        if (null == this.planDescriptor) {
            return 0;
        }
        // The count is the descriptor's offset index.
        return this.planDescriptor.getOffsetIndex();
    }
    @Override
    public String getRouteLabel() {
        return null == this.planDescriptor ? null : this.planDescriptor.getRouteSummary();
    }
    @Override
    public int getTotalTime() {
        if (null == this.planDescriptor) {
            return 0;
        }
        return this.planDescriptor.getDestinationState().getTime();
    }

    @Override
    public int getSegmentLength(final int index) {
        if (null == this.planDescriptor) {
            return 0;
        }
        return this.planDescriptor.getDestinationStateAt(index).getDistance();
    }

    @Override
    public int getSegmentTime(final int index) {
        if (null == this.planDescriptor) {
            return 0;
        }
        return this.planDescriptor.getDestinationStateAt(index).getTime();
    }

    @Override
    public int getSegmentCount() {
        if (null == this.planDescriptor) {
            return 0;
        }
        return this.planDescriptor.getSegmentCount();
    }

    /**
     * Builds one colored span per full group of three values; a trailing group of one or two
     * values is dropped, and the third value of each group is not read. For example, [2, 0, 7, 0,
     * 15, 7] gives two spans: code 2 becomes color 3 starting at point 0, and code 0 keeps color 6
     * starting at point 15.
     */
    @Override
    public LineOptions.MultiColorLineInfo[] getMultiColorLines() {
        if (null == this.planDescriptor) {
            return null;
        }
        ArrayList<Integer> trafficIndex = this.planDescriptor.getPointIndexes();
        if (null != trafficIndex && trafficIndex.size() > 0) {
            // 每三个值为一组：第一个为路况，第二个为点索引
            LineOptions.MultiColorLineInfo[] infos = new LineOptions.MultiColorLineInfo[trafficIndex.size() / 3];
            for (int i = 0; i < infos.length; i++) {
                // Code 0 and any code outside 1 to 4 keep color 6; codes 1, 2, 3 and 4 map to 4,
                // 3, 2 and 9.
                int level = 6;
                switch (trafficIndex.get(i * 3).intValue()) {
                    case 0:
                        break;
                    case 1:
                        level = 4;
                        break;
                    case 2:
                        level = 3;
                        break;
                    case 3:
                        level = 2;
                        break;
                    case 4:
                        level = 9;
                        break;
                }
                infos[i] = new LineOptions.MultiColorLineInfo();
                infos[i].colorIndex = level;
                infos[i].pointIndex = trafficIndex.get((i * 3) + 1).intValue();
            }
            return infos;
        }

        // Null when the descriptor has no index list or the list is empty.
        return null;
    }


}
