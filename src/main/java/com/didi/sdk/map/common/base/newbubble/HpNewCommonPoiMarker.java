/*
 * Creates a map pin marker, attaches its view to the configured map and forwards state and
 * animation calls to that view. addMarker builds a NewCommonMarkerWrapperView from the config's
 * poi confirm mode and context, runs initView, adds the view to the config's map and starts its
 * grow animation. The instance methods forward to that view and do nothing, or return 0, when it
 * is null. removeMarker acts on the map's top view rather than on a given marker instance.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.view.View;

import androidx.annotation.NonNull;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

public class HpNewCommonPoiMarker {

    private static final String TAG = "HpNewCommonPoiMarker";
    private NewCommonMarkerWrapperView mCommonPoiSelectMarkerWrapperView = null;
    private CommonSelectorParamConfig mConfig;
    private boolean doingLoadingAnim = false;

    private HpNewCommonPoiMarker() {
    }

    /**
     * Returns null when the config or its context is null, so callers must check the result.
     * initView has to run before animateBar, because animateBar uses the pin view that initView
     * looks up.
     */
    public static HpNewCommonPoiMarker addMarker(
            @NonNull final CommonSelectorParamConfig config, LatLng latlng, MarkerType markerType) {
        if (config == null || config.getContext() == null) {
            return null;
        }
        HpNewCommonPoiMarker poiMarker = new HpNewCommonPoiMarker();
        poiMarker.mConfig = config;
        poiMarker.mCommonPoiSelectMarkerWrapperView = new NewCommonMarkerWrapperView(config.getPoiConfirmMode(), config.getContext());
        poiMarker.mCommonPoiSelectMarkerWrapperView.initView(markerType);
        config.getMap().addViewAt(poiMarker.mCommonPoiSelectMarkerWrapperView, 0.5f, 1.f);
        poiMarker.mCommonPoiSelectMarkerWrapperView.animateBar();
        return poiMarker;
    }

    public static void removeMarker(@NonNull final CommonSelectorParamConfig config) {
        if (config == null) {
            return;
        }
        // Removes whichever view is currently on top of the map; it does not look at any
        // HpNewCommonPoiMarker instance.
        config.getMap().removeTopView();
    }

    public NewCommonMarkerWrapperView getMarker() {
        return mCommonPoiSelectMarkerWrapperView;
    }

    /**
     * Returns 0 when there is no view, and also before the view has been laid out, since Android
     * reports a height of 0 until then.
     */
    public int getMakerHeight() {
        return mCommonPoiSelectMarkerWrapperView != null ? mCommonPoiSelectMarkerWrapperView.getHeight() : 0;
    }

    public void setNormal() {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.setNormal();
        }
    }

    public void startJumpAnimation(NewCommonMarkerView.AnimationFinishListener finishListener) {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.startJump(finishListener);
        }
    }

    public void startLoadingAnimation() {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.startLoading();
        }
    }

    public enum MarkerType {
        TYPE_NORMAL, TYPE_VERSION_60
    }


}
