/*
 * Keeps one jam bubble on the map as a collision marker, built from the drawer's descriptors.
 * addBubble clears the previous bubble, stores the param as current and adds the marker. A late
 * descriptor result is matched to the current bubble by eventId. It then either restyles the
 * marker or, with MapApolloHawaii.NOT_FIX_SCTX_BUG set, re-enters addBubble to rebuild it.
 * Visibility comes from the stored scale and minimum levels, applied only by refreshBubble. Marker
 * taps are forwarded to the map's element click listeners.
 */
package com.didi.map.base.newbubble.alivejam;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.log.HWLog;
import com.didi.map.MapApolloHawaii;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

@Keep
public class AliveJamBubbleManager extends BaseBubbleManager {

    private static final String TAG = "AliveJamBubbleManager";

    @NonNull
    private final AliveJamBubbleDrawer aliveJamBubbleDrawer;

    /**
     * Start values 16 and 0 make a new bubble count as visible until the setters change them.
     */
    private int currentScaleLevel = 16;
    private int currentMinShowLevel = 0;


    @Nullable
    private ClickBlockBubbleParam curParam;

    public AliveJamBubbleManager(@NonNull Context context, @NonNull DidiMap mapView) {
        super(context, mapView);
        aliveJamBubbleDrawer = new AliveJamBubbleDrawer(context);
    }


    /**
     * Visible only while a param is current and the scale is strictly above the minimum. Scale 15
     * with minimum 15 is hidden; scale 16 with minimum 15 is shown.
     */
    private boolean isVisible() {
        if (curParam == null) {
            return false;
        }

        return currentScaleLevel > currentMinShowLevel;
    }

    private void updateBubbleStyle(List<AnchorBitmapDescriptor> anchorBitmapDescriptorList) {
        // A null or empty list leaves the marker's current bitmaps in place.
        if (anchorBitmapDescriptorList == null || anchorBitmapDescriptorList.isEmpty()) {
            return;
        }
        HWLog.d(TAG, "update bubble style");
        if (curMarker != null) {
            curMarker.setAnchorBitmap(anchorBitmapDescriptorList);
        }
    }

    public void addBubble(final ClickBlockBubbleParam param) {
        HWLog.d(TAG, "addBubble: " + param);
        if (param == null) {
            return;
        }

        // Clearing first resets curParam and runs the base clear before this param becomes
        // current.
        clearBubble();

        curParam = param;
        CollisionMarkerOption collisionMarkerOption = new CollisionMarkerOption(param.latLng);
        collisionMarkerOption.is3D(false)
                .zIndex(800.0F)
                .flat(true);
        collisionMarkerOption.setPriority(300);
        collisionMarkerOption.setType(256);
        collisionMarkerOption.setGlandTag(32);
        collisionMarkerOption.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(32));


        // The callback may arrive after another addBubble or a clearBubble. The eventId check
        // drops results for a bubble that is no longer current. With the flag set and a non-empty
        // result, it re-enters addBubble with the same param, which clears and rebuilds the marker.
        List<AnchorBitmapDescriptor> list = aliveJamBubbleDrawer.genBitmapDescriptorList(param, new BaseBubbleDrawer.Callback() {
            @Override
            public void onDescriptorsLoaded(@Nullable List<AnchorBitmapDescriptor> list) {
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    if (curParam == null || curParam.eventId != param.eventId) {
                        HWLog.d(TAG, "not the same point and return");
                        return;
                    }
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    HWLog.d(TAG, "async addBubble");
                    addBubble(param);
                } else {
                    if (curParam == null || curParam.eventId != param.eventId) {
                        HWLog.d(TAG, "not the same point and return");
                        return;
                    }
                    HWLog.d(TAG, "async update");
                    updateBubbleStyle(list);
                }
            }
        });

        // The drawer always returns a non-null list, so the loop needs no guard. Every descriptor
        // must be on the option before the overlay is created from it.
        for (AnchorBitmapDescriptor bd : list) {
            collisionMarkerOption.addAnchorBitmap(bd);
        }
        curMarker = getCollisionGroup().addCollisionOverlay(collisionMarkerOption);
        curMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                // Returning true marks the tap as handled. onMarkerClickAt returns false and does
                // nothing.
                handleClick();
                return true;
            }

            @Override
            public boolean onMarkerClickAt(CollisionMarker collisionMarker, float x, float y) {
                return false;
            }

            private void handleClick() {
                HWLog.d(TAG, "click point = " + ClickBlockBubbleParam.simpleToString(param));
                // Requires didiMap to be a DidiMapExt, or the cast throws. Each non-null listener
                // gets the param captured when this marker was added, not curParam.
                List<OnMapElementClickListener> list = ((DidiMapExt) didiMap).getOnMapElementClickListeners();
                if (list != null) {
                    for (OnMapElementClickListener listener : list) {
                        if (listener != null) {
                            listener.onClickBubble(param);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void clearBubble() {
        // Nulling curParam makes any pending descriptor callback fail its eventId check and
        // return.
        super.clearBubble();
        if (curParam != null) {
            HWLog.d(TAG, "clearBubble param = " + ClickBlockBubbleParam.simpleToString(curParam));
        }
        curParam = null;
    }

    @Nullable
    public ClickBlockBubbleParam getClickBlockBubbleParam() {
        return curParam;
    }

    public void refreshBubble() {
        // Does nothing until a marker exists. Level setters only store values, so call this after
        // changing them.
        if (curMarker != null) {
            curMarker.setVisible(isVisible());
        }
    }

    public void setCurrentScaleLevel(int scaleLevel) {
        this.currentScaleLevel = scaleLevel;
    }

    public void setMinShowLevel(int minShowLevel) {
        this.currentMinShowLevel = minShowLevel;
    }
}
