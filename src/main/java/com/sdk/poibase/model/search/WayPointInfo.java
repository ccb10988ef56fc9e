/*
 * Route stops as poi-with-parent pairs: a start, any middle waypoints, and an end.
 */
package com.sdk.poibase.model.search;

import java.util.ArrayList;
import java.io.Serializable;

public class WayPointInfo implements Serializable {
    public RpcPoiWithParent startWayPoint;
    public ArrayList<RpcPoiWithParent> wayPointList;
    public RpcPoiWithParent endWayPoint;
}
