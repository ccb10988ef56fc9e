/*
 * Holds a multi-candidate route made of start, end and optional pass-way ODMultiPoi entries.
 * Constructors rebuild each entry through the ODMultiPoi constructor, so stored entries are new
 * objects made from cloned poi data. Setters store references directly without rebuilding them.
 */
package com.sdk.od.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class ODMultiPoiModel {
    private ODMultiPoi startPoi;
    private ODMultiPoi endPoi;
    private ArrayList<ODMultiPoi> passWayPoiList;

    /**
     * Pass-way entries are rebuilt in list order. A null list leaves passWayPoiList null rather
     * than empty, and a null element throws when getUniversalPoi is called on it.
     */
    public ODMultiPoiModel(ODMultiPoi startPoi, ArrayList<ODMultiPoi> passWayPoiList, ODMultiPoi endPoi) {
        if (passWayPoiList != null) {
            this.passWayPoiList = new ArrayList<>();
            for (ODMultiPoi item : passWayPoiList) {
                // This reads the field assigned just above, so it is never null here.
                ArrayList<ODMultiPoi> nList = this.passWayPoiList;
                if (nList != null) {
                    nList.add(new ODMultiPoi(item.getUniversalPoi(), item.getRecPoi()));
                }
            }
        }

        // A null start or end still produces a non-null ODMultiPoi whose two pois are null, so
        // getStartPoi and getEndPoi return non-null values right after construction.
        this.startPoi = new ODMultiPoi(startPoi != null ? startPoi.getUniversalPoi() : null, startPoi != null ? startPoi.getRecPoi() : null);
        this.endPoi = new ODMultiPoi(endPoi != null ? endPoi.getUniversalPoi() : null, endPoi != null ? endPoi.getRecPoi() : null);
    }

    /**
     * In the two-point form, passWayPoiList stays null.
     */
    public ODMultiPoiModel(ODMultiPoi startPoi, ODMultiPoi endPoi) {
        this.startPoi = new ODMultiPoi(startPoi != null ? startPoi.getUniversalPoi() : null, startPoi != null ? startPoi.getRecPoi() : null);
        this.endPoi = new ODMultiPoi(endPoi != null ? endPoi.getUniversalPoi() : null, endPoi != null ? endPoi.getRecPoi() : null);
    }

    @Nullable
    public final ODMultiPoi getEndPoi() {
        return this.endPoi;
    }

    @Nullable
    public final ArrayList<ODMultiPoi> getPassWayPoiList() {
        return this.passWayPoiList;
    }

    @Nullable
    public final ODMultiPoi getStartPoi() {
        return this.startPoi;
    }

    public final void setEndPoi(@Nullable ODMultiPoi endPoi) {
        this.endPoi = endPoi;
    }

    public final void setPassWayPoiList(@Nullable ArrayList<ODMultiPoi> passWayPoiList) {
        this.passWayPoiList = passWayPoiList;
    }

    public final void setStartPoi(@Nullable ODMultiPoi startPoi) {
        this.startPoi = startPoi;
    }

    @Override
    @NotNull
    public String toString() {
        return "{startPoi:" + this.startPoi + "_endPoi:" + this.endPoi + "_passWayPoiList:" + this.passWayPoiList + "}";
    }
}
