/*
 * Wraps RpcPoi lists as WayPointDataPair lists through a shared INSTANCE, building every pair with
 * false as its second argument. List entries get 5 as their first argument, and the optional
 * single poi gets 2 and is appended last.
 */
package com.sdk.od.utils;

import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ODPoiUtils {

    @NotNull
    public static final ODPoiUtils INSTANCE = new ODPoiUtils();

    @Nullable
    public final ArrayList<WayPointDataPair> toWayPointDataPairs(
            @Nullable ArrayList<RpcPoi> rpcPois
    ) {
        // A null or empty list returns null rather than an empty list.
        if (rpcPois == null || rpcPois.isEmpty()) {
            return null;
        }
        ArrayList<WayPointDataPair> dataPairs = new ArrayList<>();
        for (RpcPoi poi : rpcPois) {
            dataPairs.add(new WayPointDataPair(
                    5,
                    false,
                    poi
            ));
        }
        return dataPairs;
    }

    @Nullable
    public final ArrayList<WayPointDataPair> toWayPointDataPairsWithPoi(
            @Nullable ArrayList<RpcPoi> rpcPois,
            @Nullable RpcPoi poi
    ) {
        // Returns null only when there is neither a list entry nor a poi; an empty list with a poi
        // gives a one-element list.
        if ((rpcPois == null || rpcPois.isEmpty()) && poi == null) {
            return null;
        }
        ArrayList<WayPointDataPair> dataPairs = new ArrayList<>();
        if (rpcPois != null) {
            for (RpcPoi rpcPoi : rpcPois) {
                dataPairs.add(new WayPointDataPair(
                        5,
                        false,
                        rpcPoi
                ));
            }
        }
        if (poi != null) {
            dataPairs.add(new WayPointDataPair(
                    2,
                    false,
                    poi
            ));
        }
        return dataPairs;
    }

}
