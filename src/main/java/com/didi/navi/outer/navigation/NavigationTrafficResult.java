/*
 * Holds the traffic state along one route as an ordered list of segments, where each segment
 * carries a start and an end position given as a coordinate index plus a shape offset, along with
 * a status and a color. toString prints the route id, a dashed separator, one line per segment and
 * a closing separator, and is meant for log output.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线上路况信息,即所有路段路况信息
 */
@Keep
public class NavigationTrafficResult {
    /**
     * 可用导航路线ID
     */
    public String routeId;

    /**
     * 多个路况数据
     */
    public List<NavigationTraffic> navigationTraffics = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // StringBuilder.append writes the text "null" when routeId is unset, so a result with no
        // id still prints.
        stringBuilder.append("routeId=").append(routeId).append("\n");
        stringBuilder.append("-----------------\n");
        // The list starts out empty, so a result with no segments prints only the id line and the
        // two separator lines. Segments print in list order, with no sorting.
        for (NavigationTraffic navigationTraffic : navigationTraffics) {
            stringBuilder.append(navigationTraffic.toString()).append("\n");
        }
        stringBuilder.append("------------------");
        return stringBuilder.toString();
    }

    /**
     * 路段路况信息
     */
    @Keep
    public static class NavigationTraffic {
        /**
         * None of these fields is checked against the others, so a segment whose end comes before
         * its start is stored and printed exactly as given.
         */
        public int startCoorIndex;
        public int startShapeOffset;
        public int endCoorIndex;
        public int endShapeOffset;
        public int status;
        public int color;

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            // Fields are separated by tabs, and color and status come before the positions, so
            // each segment fits on one log line that can be split on tabs.
            stringBuilder.append("color=").append(color).append("\t");
            stringBuilder.append("status=").append(status).append("\t");
            stringBuilder.append("startCoorIndex=").append(startCoorIndex).append("\t");
            stringBuilder.append("startShapeOffset=").append(startShapeOffset).append("\t");
            stringBuilder.append("endCoorIndex=").append(endCoorIndex).append("\t");
            // The last field gets no trailing tab; the outer toString adds the newline after each
            // segment.
            stringBuilder.append("endShapeOffset=").append(endShapeOffset);
            return stringBuilder.toString();
        }
    }
}
