package com.didi.sdk.map.common.minibus;

import androidx.annotation.NonNull;

import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

/**
 * The pin in the middle of the minibus departure and destination maps: a wrapper view placed on
 * the map at its centre, anchored at the pin's tip.
 */
public class MiniBusPinMarker {

    private MiniBusPinMarkerWrapperView mWrapperView;

    private MiniBusPinMarker() {
    }

    /**
     * Returns null when config or its context is null.
     */
    public static MiniBusPinMarker addMarker(@NonNull CommonSelectorParamConfig config) {
        if (config == null || config.getContext() == null) {
            return null;
        }
        MiniBusPinMarker marker = new MiniBusPinMarker();
        marker.mWrapperView = new MiniBusPinMarkerWrapperView(config.getContext());
        marker.mWrapperView.initView();
        config.getMap().addViewAt(marker.mWrapperView, 0.5f, 1.f);
        marker.mWrapperView.animateBar();
        return marker;
    }

    public static void removeMarker(@NonNull CommonSelectorParamConfig config) {
        if (config == null) {
            return;
        }
        config.getMap().removeTopView();
    }

    public void setNormal() {
        if (mWrapperView != null) {
            mWrapperView.setNormal();
        }
    }

    public void startLoadingAnimation() {
        if (mWrapperView != null) {
            mWrapperView.startLoading();
        }
    }

    public MiniBusPinMarkerWrapperView getMarker() {
        return mWrapperView;
    }

    /**
     * Gives 0 before the view is laid out.
     */
    public int getMakerHeight() {
        return mWrapperView != null ? mWrapperView.getHeight() : 0;
    }
}
