/*
 * Holds one route id with the traffic segments reported for it, and renders them as multi-line
 * text.
 */
package com.didi.common.navigation.data;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况返回数据类
 */
@Keep
public class NavigationTrafficResult {

    /**
     * 当前路线id
     */
    public String routeId;

    /**
     * 某路线上的所有路况信息
     */
    public List<NavigationTraffic> navigationTraffics;

    {
        // The instance initializer runs for every constructor, so a fresh object has an empty list
        // and toString's loop starts with nothing to print.
        navigationTraffics = new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // A null routeId prints as "routeId=null" through string concatenation.
        stringBuilder.append("routeId="+routeId + "\n-----------------\n");
        // Each segment gets its own line, so two segments give the header, two lines, then the
        // closing dashes.
        for (NavigationTraffic navigationTraffic : navigationTraffics){
            stringBuilder.append(navigationTraffic.toString() + "\n");
        }
        stringBuilder.append("------------------");
        return stringBuilder.toString();
    }

    @Keep
    public static class NavigationTraffic {
        public int color;
        public int status;
        public int startCoorIndex;
        public int startShapeOffset;
        public int endCoorIndex;
        public int endShapeOffset;

        @Override
        public String toString() {
            // Tab-separated key=value pairs keep a whole segment on one line.
            return "color=" + color + "\t" +
                    "status=" + status + "\t" +
                    "startCoorIndex=" + startCoorIndex + "\t" +
                    "startShapeOffset=" + startShapeOffset + "\t" +
                    "endCoorIndex=" + endCoorIndex + "\t" +
                    "endShapeOffset=" + endShapeOffset;
        }
    }
}
