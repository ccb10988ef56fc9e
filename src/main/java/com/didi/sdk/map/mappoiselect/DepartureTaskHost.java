/*
 * Narrow view of a departure controller that a start-point task needs. The task reads its inputs
 * once, in its constructor, and calls back the dispatch and marker-update methods when a result
 * arrives.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.sdk.poibase.model.RpcPoi;

/** What a start-point lookup (DepartureStartPointTask) reads from and hands back to its controller. */
interface DepartureTaskHost {
    IDepartureParamModel getDepartureParam();

    int getBusinessIdInt();

    String getBusinessCallerId();

    String getBusinessExtendParams();

    DepartureLatLngInfo getDepartureMarkerLatLng();

    Location getCurrentLocation();

    /**
     * Tasks compare their own id with this value before requesting and again in both callbacks.
     * Any mismatch drops the work.
     */
    int getLastLoadingTaskId();

    DepartureController60.DepartureParkingCallBack getDepartureParkingCallBack();

    FenceController getFenceController();

    void dispatchOnDepartureLoading(LatLng pinLocation, String coorType);

    /**
     * A null adsorb with animate false clears adsorption. The start-point task always passes null
     * for padding and level.
     */
    void updateRecommendDepartureMarksAndAdsorb(RpcPoi adsorb, Padding padding, boolean animate, Float level);
}
