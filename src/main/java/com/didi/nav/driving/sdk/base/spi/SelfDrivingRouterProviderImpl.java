/*
 * Answers every routing, point-of-interest and navigation request with false and never reads its
 * arguments, so any of them may be null. isSupported, isNaviAvailable and isNavigating also return
 * false, so a caller that checks them sees the feature as unavailable and not running.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.search.RpcPoiWithParent;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Final, so it cannot be subclassed to add behaviour; real handling needs a different
 * SelfDrivingRouterProvider.
 */
public final class SelfDrivingRouterProviderImpl implements SelfDrivingRouterProvider {

    @Override
    public boolean startRoutePlan(@Nullable Context context, @Nullable Double startLatitude, @Nullable Double startLongitude, @Nullable Double endLatitude, @Nullable Double endLongitude, boolean showLocalPage) {
        // Returns false for any coordinates, including null boxed Doubles, whether or not
        // showLocalPage is set.
        return false;
    }

    @Override
    public boolean navigateToAddress(@Nullable Context context, @Nullable Double latitude, @Nullable Double longitude, @Nullable String displayName, @Nullable Integer displayType, @Nullable Double isLowPowerMode, @Nullable Double addressCategory, @Nullable String addressId, @Nullable Integer deviceType) {
        return false;
    }

    @Override
    public boolean startWhiteSharkPoiTopMainPage(@Nullable Context context, @Nullable String uid, @Nullable String name, @Nullable String pointsJson, @Nullable String origin, int destination, @Nullable String source, boolean showPage, @Nullable String downX) {
        return false;
    }

    @Override
    public boolean startWhiteSharkPoiTopSubPage(@Nullable Context context, @Nullable String uid, @Nullable String name, @Nullable String pointsJson, @Nullable String origin, int destination, @Nullable String source, boolean showPage, @Nullable String downX) {
        return false;
    }

    @Override
    public boolean startPoiSearch(@Nullable Fragment fragment, @Nullable AddressParam<?, ?> param, @Nullable RpcPoiWithParent origin, @Nullable ArrayList<RpcPoiWithParent> stops, @Nullable RpcPoiWithParent destination) {
        // The stops list is neither read nor copied, and false comes back even when origin, stops
        // and destination are all given.
        return false;
    }

    @Override
    public boolean isNaviAvailable(@Nullable Context context) {
        return false;
    }

    @Override
    public boolean isSupported() {
        // Constant false, since the class keeps no state that this answer could depend on.
        return false;
    }

    @Override
    public boolean openWebRoute(@Nullable Context context, @Nullable String content, @Nullable Bundle extras) {
        return false;
    }

    @Override
    public boolean startRouteResult(@Nullable Context context, @Nullable Double lat1, @Nullable Double lng1, @Nullable String lat2, @Nullable String lng2, @Nullable String addressId, @Nullable Integer deviceType, @Nullable String osVersion, @Nullable Bundle extras) {
        return false;
    }

    @Override
    public boolean startNaviPage(@Nullable Fragment fragment, @Nullable String title, long requestId, long autoEnterSea, @Nullable NaviPoi sourceTab, @Nullable NaviPoi destTab, boolean isPlaceSelected, @Nullable String disableHighlights, boolean disableTetanus) {
        // requestId and autoEnterSea are plain longs and the flags plain booleans, so these
        // arguments cannot be null; the result is false for every value.
        return false;
    }

    @Override
    public boolean isNavigating(@Nullable Context context) {
        return false;
    }
}
