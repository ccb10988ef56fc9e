/*
 * Wraps one DepartureMarkerWrapperView added to a Map as a view. Instances are created only
 * through addMarker. Each other instance method passes its call on to the wrapper view, returning
 * 0 or doing nothing when the view is null.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;

/**
 * 上车点的Marker
 */
public class HpDepartureMarker {

    private static final String TAG = "HpDepartureMarker";

    //marker的父View
    private DepartureMarkerWrapperView mDepartureMarkerWrapperView = null;

    private HpDepartureMarker() {
    }

    /**
     * Returns null when context or map is null, so callers must check the result before using it.
     */
    public static HpDepartureMarker addMarker(Context context, Map map) {
        if (null == context || null == map) {
            return null;
        }
        HpDepartureMarker marker = new HpDepartureMarker();
        marker.mDepartureMarkerWrapperView = new DepartureMarkerWrapperView(context);
        map.addViewAt(marker.mDepartureMarkerWrapperView, 0.5f, 1.0f);
        return marker;
    }

    /**
     * Takes no marker instance; its only effect is to ask the map to refresh its view, and a null
     * map is ignored.
     */
    public static void removeMarker(Map map) {
        if (null != map) {
            map.refreshMapView();
        }
    }


    public void enLarge() {
        if(mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.enLarge();
        }
    }

    /**
     * Returns 0 when no view exists, and also before the view has been laid out, since a view's
     * height is 0 until layout.
     */
    public int getMakerHeight() {
        View markerView = mDepartureMarkerWrapperView;
        if (null != markerView) {
            return markerView.getHeight();
        }
        return 0;
    }

    /**
     * 获得marker view
     */
    public DepartureMarkerWrapperView getMarker() {
        return mDepartureMarkerWrapperView;
    }

    public void setMainColor(int bigCircleColor, int bigCircleStrokeColor, int stickColor) {
        if(mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.setMainColor(bigCircleColor, bigCircleStrokeColor, stickColor);
        }

    }


    public void setNormal() {
        if(  mDepartureMarkerWrapperView != null ) {
            mDepartureMarkerWrapperView.setNormal();
        }
    }

    public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener listener){
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.startJump(listener);
        }
    }

    public void startLoadingAnimation() {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.startLoading();
        }
    }

}
