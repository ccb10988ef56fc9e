/*
 * Holds a single-poi route made of start, end and optional pass-way RpcPoi values, exposed both as
 * public fields and through getters and setters. Constructors clone each poi's base and extend
 * info into new RpcPoi objects. Setters and direct field writes keep the caller's reference as it
 * is.
 */
package com.sdk.od.model;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ODPoiModel {

    @Nullable
    public RpcPoi startPoi;

    @Nullable
    public RpcPoi endPoi;

    @Nullable
    public ArrayList<RpcPoi> passWayPoiList;

    /**
     * Pass-way pois are copied in order and, unlike start and end, are kept even when base_info is
     * null, which gives an RpcPoi with null base info. A null element throws when item.base_info
     * is read.
     */
    public ODPoiModel(@Nullable RpcPoi startPoi, @Nullable ArrayList<RpcPoi> passWayPoiList, @Nullable RpcPoi endPoi) {
        if (passWayPoiList != null) {
            this.passWayPoiList = new ArrayList<>();
            for (RpcPoi item : passWayPoiList) {
                ArrayList<RpcPoi> nList = this.passWayPoiList;
                if (nList != null) {
                    nList.add(new RpcPoi(item.base_info != null ? item.base_info.clone() : null, item.extend_info != null ? item.extend_info.clone() : null));
                }
            }
        }

        // A start or end without base_info is stored as null. For example, a poi with only
        // extend_info leaves startPoi null.
        this.startPoi = startPoi == null || startPoi.base_info == null ? null :
                new RpcPoi(startPoi.base_info != null ? startPoi.base_info.clone() : null, startPoi.extend_info != null ? startPoi.extend_info.clone() : null);

        this.endPoi = endPoi == null || endPoi.base_info == null ? null :
                new RpcPoi(endPoi.base_info != null ? endPoi.base_info.clone() : null, endPoi.extend_info != null ? endPoi.extend_info.clone() : null);
    }

    /**
     * The two-point form leaves passWayPoiList null, and start and end follow the same rule of
     * becoming null when base_info is missing.
     */
    public ODPoiModel(@Nullable RpcPoi startPoi, @Nullable RpcPoi endPoi) {
        this.startPoi = startPoi == null || startPoi.base_info == null ? null :
                new RpcPoi(startPoi.base_info != null ? startPoi.base_info.clone() : null, startPoi.extend_info != null ? startPoi.extend_info.clone() : null);

        this.endPoi = endPoi == null || endPoi.base_info == null ? null :
                new RpcPoi(endPoi.base_info != null ? endPoi.base_info.clone() : null, endPoi.extend_info != null ? endPoi.extend_info.clone() : null);
    }

    /**
     * Getters return the stored references, so changes made through them alter this model.
     */
    @Nullable
    public final RpcPoi getEndPoi() {
        return endPoi;
    }

    @Nullable
    public final ArrayList<RpcPoi> getPassWayPoiList() {
        return passWayPoiList;
    }

    @Nullable
    public final RpcPoi getStartPoi() {
        return startPoi;
    }

    public final void setEndPoi(@Nullable RpcPoi endPoi) {
        this.endPoi = endPoi;
    }

    public final void setPassWayPoiList(@Nullable ArrayList<RpcPoi> passWayPoiList) {
        this.passWayPoiList = passWayPoiList;
    }

    public final void setStartPoi(@Nullable RpcPoi startPoi) {
        this.startPoi = startPoi;
    }

    @Override
    @NotNull
    public String toString() {
        return "{startPoi:" + startPoi + "_endPoi:" + endPoi + "_passWayPoiList:" + passWayPoiList + "}";
    }
}
