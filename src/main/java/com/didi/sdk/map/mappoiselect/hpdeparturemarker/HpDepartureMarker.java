/*
 * Manages the departure pin drawn as a DepartureMarkerWrapperView on the map. The static addMarker
 * builds the view, sets it up for the given marker type, adds it to the map and starts its bar
 * animation. removeMarker takes the map's top view off again. The instance methods forward state
 * changes (normal, jump, loading) to the held view, and each does nothing when no view is held.
 */
package com.didi.sdk.map.mappoiselect.hpdeparturemarker;

import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerWrapperView;

public class HpDepartureMarker {
    private static final String TAG = "HpDepartureMarker";
    private IDepartureParamModel businessContext;
    private DepartureMarkerWrapperView mDepartureMarkerWrapperView = null;

    private boolean doingLoadingAnim = false;
    /**
     * departure marker type
     */
    public enum DepartureMarkerType {
        TYPE_NORMAL, //普通起点环境
        TYPE_VERSION_60,
        TYPE_VERSION_80,
    }

    private HpDepartureMarker() {
    }

    /**
     * Returns null when the param model or its Android context is null, so callers must check the
     * result before using it.
     */
    public static HpDepartureMarker addMarker(IDepartureParamModel context, LatLng departureLatlng, DepartureMarkerType DepartureMarkerType) {
        HpDepartureMarker departureMarker = null;
        if (context != null && context.getContext() != null) {
            departureMarker = new HpDepartureMarker();
            departureMarker.businessContext = context;
            departureMarker.mDepartureMarkerWrapperView = new DepartureMarkerWrapperView(context.getContext());
            departureMarker.mDepartureMarkerWrapperView.initView(DepartureMarkerType);
            context.getMap().addViewAt(departureMarker.mDepartureMarkerWrapperView, 0.5f, 1.0f);
            departureMarker.mDepartureMarkerWrapperView.animateBar();
        }
        return departureMarker;
    }

    /**
     * Only works through the map and touches no HpDepartureMarker instance, so an existing
     * instance still holds its view reference afterwards.
     */
    public static void removeMarker(IDepartureParamModel context) {
        if (context != null) {
            context.getMap().removeTopView();
        }
    }

    /**
     * The param argument is not read. Returns 0 when no view is held, and also before the view has
     * been laid out, since View.getHeight is 0 until layout.
     */
    public int getMakerHeight(IDepartureParamModel param){
        View markerView = mDepartureMarkerWrapperView;
        if(markerView != null){
            return markerView.getHeight();
        }
        return  0;
    }

    public DepartureMarkerWrapperView getMarker() {
        return mDepartureMarkerWrapperView;
    }

    public void setNormal() {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.setNormal();
        }
    }

    public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener animationFinishListener) {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.startJump(animationFinishListener);
        }
    }

    public void startLoadingAnimation() {
        if (mDepartureMarkerWrapperView != null) {
           mDepartureMarkerWrapperView.startLoading();
        }
    }

}
