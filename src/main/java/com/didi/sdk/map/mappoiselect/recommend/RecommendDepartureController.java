/*
 * Keeps the recommended departure markers on the map in step with a list of POIs, and picks the
 * POI nearest the map centre. addRecommendDepartureMarks filters and trims the list, drops markers
 * whose address is gone, then reuses or creates markers. It lays them out through SquareHelper and
 * reports their screen rectangles to the map. sensing measures each POI's on-screen distance to
 * the centre, and showRecommendMarks feeds its result into addRecommendDepartureMarks.
 * mRecommendMarkers is the shared state read by the lookup, name and icon methods, and
 * isShowMarker gates sensing and name updates.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;
import com.didi.sdk.map.mappoiselect.recommend.util.SquareHelper;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recommend departure controller
 */
public class RecommendDepartureController {
    private final String TAG = RecommendDepartureController.class.getSimpleName();
    /**
     * Camera zoom threshold: below it sensing returns null, and addRecommendDepartureMarks keeps
     * at most the stored departure address unless the fence must absorb.
     */
    public static final int ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE = 13;

    private Context context;
    private Map map;
    private IDepartureParamModel mDepartureParamModel;
    private List<RecommendDepartureMarker> mRecommendMarkers;
    /**
     * Set false by hideRecommendMarks and true by showRecommendMarks; sensing and
     * updateRecommendMarkerName do nothing while it is false.
     */
    private boolean isShowMarker = true;
    /**
     * Reused buffer, cleared at the start of every setSquareToMapSdk call.
     */
    List<Rect> markerRects = new ArrayList<>();
    private boolean isNewBubbleStyle = false;
    private IConfigInfoProvider configInfoProvider;

    public RecommendDepartureController(IDepartureParamModel departureParamModel, boolean isNewBubbleStyle) {
        // Keeps the application context rather than the one passed in; it is used for resources
        // and the window width.
        context = departureParamModel.getContext().getApplicationContext();
        map = departureParamModel.getMap();
        this.mDepartureParamModel = departureParamModel;
        mRecommendMarkers = new ArrayList<RecommendDepartureMarker>();
        this.isNewBubbleStyle = isNewBubbleStyle;
    }

    /**
     * Redoes circle state, centre flags and layout for the current markers, treating the given
     * marker's address as the centre POI.
     */
    private void checkSquare(RecommendDepartureMarker recommendDepartureMarker) {
        RpcPoi centerPoi = null;
        if (recommendDepartureMarker != null) {
            centerPoi = recommendDepartureMarker.getAddress();
        }
        LatLng mapCenter = null;
        if (map != null) {
            mapCenter = map.getCameraPosition().target;
        }
        // Circles allowed by the store are still suppressed whenever a marker sits exactly at the
        // camera target.
        boolean showCircles = DepartureLocationStore.getInstance().isAllowShowCircles();
        RecommendDepartureMarker mapCenter2Marker = findMarker(map.getCameraPosition().target);
        if (mapCenter2Marker != null) {
            showCircles = false;
        }
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            List<Square> squareList = new ArrayList<>();
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                // Markers currently off the map are shown again at their stored position before
                // their screen location is refreshed for layout.
                if (!marker.isShowMarker()) {
                    marker.setShowCircles(showCircles);
                    marker.showMarker(marker.getLatitude(), marker.getLongitude());
                }
                marker.updateScreenLocation();


                if (showCircles) { // update circle states
                    marker.showCircles(new LatLng(marker.getLatitude(), marker.getLongitude()));
                } else {
                    marker.removeCircles();
                }

                boolean isSameCenterPoi = centerPoi != null && centerPoi.base_info != null
                        && LatLngUtil.isSameLatLng(new LatLng(centerPoi.base_info.lat, centerPoi.base_info.lng),
                        new LatLng(marker.getLatitude(), marker.getLongitude()));

                // A marker counts as in the centre if it matches the camera target or the centre
                // POI's coordinates.
                marker.setInCenter(LatLngUtil.isSameLatLng(mapCenter,
                        new LatLng(marker.getLatitude(), marker.getLongitude()))
                        || isSameCenterPoi);

                squareList.add(marker);
            }
            // Layout uses the display width in pixels; only after it are shown markers made
            // visible and their rectangles sent to the map.
            SquareHelper.sortAndFlipAndHide(squareList, context.getResources().getDisplayMetrics().widthPixels, isNewBubbleStyle);
            setMarkersVisble();
            setSquareToMapSdk();
        }
    }

    /**
     * Pixel distance between two points on screen: -1 when there is no projection, 0 when either
     * point cannot be projected. Example: (100,200) and (130,240) give sqrt(900+1600) = 50.
     */
    private double getDistance(LatLng key, LatLng center) {
        Projection projection = map.getProjection();

        if (projection == null) {
            return -1;
        }

        PointF p1 = projection.toScreenLocation(key);
        PointF p2 = projection.toScreenLocation(center);

        return (p1 == null || p2 == null) ? 0 : Math.sqrt(Math.pow(Math.abs(p1.x - p2.x), 2) + Math.pow(Math.abs(p1.y - p2.y), 2));
    }

    /**
     * A negative distance is never near. Otherwise the distance is divided by the window width, so
     * 50 px on a 1080 px window gives about 0.046, near if getNearestRate() is at least that. A 0
     * distance always passes.
     */
    private boolean isNear(double distance) {
        if (distance < 0) {
            return false;
        }

        double windowWidth = (double) WindowUtil.getWindowWidth(context);
        double rate = distance / windowWidth;

        return rate <= DepartureUtil.getNearestRate();
    }

    /**
     * Two nulls compare equal and one null does not; otherwise latitude and longitude must match
     * exactly under Double.compare. base_info is dereferenced on both.
     */
    private boolean isSameAddress(RpcPoi lasRpcPoi, RpcPoi newRpcPoi) {
        if (lasRpcPoi == null || newRpcPoi == null) {
            return lasRpcPoi == newRpcPoi;
        }

        return (Double.compare(lasRpcPoi.base_info.lat, newRpcPoi.base_info.lat) == 0)
                && (Double.compare(lasRpcPoi.base_info.lng, newRpcPoi.base_info.lng) == 0);
    }

    /**
     * Collects the screen rectangles of shown markers only; when none is shown, nothing is passed
     * to the map.
     */
    private void setSquareToMapSdk() {
        markerRects.clear();
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (marker != null && marker.isShowMarker()) {
                    markerRects.add(marker.getMarkerScreenRect());
                }
            }
        }
        if (markerRects.size() > 0 && map != null) {
            Rect[] rects = new Rect[markerRects.size()];
            map.setMapElementsRect(markerRects.toArray(rects));
        }
    }

    /**
     * Add recommend departure in map.
     */
    public void addRecommendDepartureMarks(List<RpcPoi> rpcPois, RecommendDepartureMarker.OnRDMarkClickListener rdMarkClickListener,
                                           RpcPoi naturalRpcPoi) {
        // Invalid POIs are dropped only when the param model says not to show them, and the
        // filtered result is a new list.
        if (mDepartureParamModel != null && !mDepartureParamModel.showInvalidPoi()) {
            if (!CollectionUtil.isEmpty(rpcPois)) {
                List<RpcPoi> filterPois = new ArrayList<>();
                for (RpcPoi poi : rpcPois) {
                    // Not show invalid address
                    if (poi.isInvalid()) {
                        continue;
                    }
                    filterPois.add(poi);
                }
                rpcPois = filterPois;
            }
        }
        // An empty list, or a language mismatch, clears every marker from the map and the list.
        if (CollectionUtil.isEmpty(rpcPois)) {
            removeRecommendDepartureMarks();
            return;
        }
        if (!DepartureUtil.isSameLanguage()) {
            removeRecommendDepartureMarks();
            return;
        }
        // With no camera position the existing markers are left as they are.
        if (map.getCameraPosition() == null) {
            return;
        }
        if (map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE
                && !FenceController.isFenceMustAbsorb()) {
            // When no filtering replaced it, this clears and refills the caller's list. With no
            // recommended departure address the list stays empty, so the loop below removes every
            // marker.
            rpcPois.clear();
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.isRecommendPoi()
                    && departureAddress.getAddress() != null) {
                rpcPois.add(departureAddress.getAddress()); // add be sensed address
            }
        }

        // The iterator allows removal while looping. Matching is by name, and each dropped marker
        // is also taken off the map.
        Iterator<RecommendDepartureMarker> iterator = mRecommendMarkers.iterator();
        while (iterator.hasNext()) {
            RecommendDepartureMarker marker = iterator.next();
            if ((null != marker) && (!DepartureUtil.isContainsAddressByName(rpcPois, marker.getAddress()))) {
                // Remove address that exist old markers but do not exist in new address list
                iterator.remove();
                marker.removeMarker();
            }
        }

        LatLng latLng = null;
        if (map != null) {
            latLng = map.getCameraPosition().target;
        }
        // Same circle rule as in checkSquare, computed once for both the new and the reused
        // markers.
        boolean showCircles = DepartureLocationStore.getInstance().isAllowShowCircles();
        RecommendDepartureMarker mapCenter2Marker = findMarker(map.getCameraPosition().target);
        if (mapCenter2Marker != null) {
            showCircles = false;
        }
        List<RecommendDepartureMarker> tempMarkers = new ArrayList<RecommendDepartureMarker>();

        // Each POI reuses a marker matched by getSameRecommendDepartureMarker or gets a new one
        // shown at its coordinates. Example: old list [B] and POIs [B, C] give temp [B, C]. B is
        // taken out of the list, so addAll puts both at the front in POI order without a
        // duplicate.
        for (RpcPoi poi : rpcPois) {
            RecommendDepartureMarker recommendDepartureMarker = DepartureUtil
                    .getSameRecommendDepartureMarker(mRecommendMarkers, poi);
            if (recommendDepartureMarker == null) {
                recommendDepartureMarker = new RecommendDepartureMarker(context, map);
                if (mDepartureParamModel != null) {
                    recommendDepartureMarker.setDepartureV8(mDepartureParamModel.isDepartureV8());
                    recommendDepartureMarker.setPassenger_id(mDepartureParamModel.getPassengerId());
                }
                recommendDepartureMarker.setAddress(poi);
                recommendDepartureMarker.setAddressName(poi.base_info.displayname);
                recommendDepartureMarker.setRdMarkClickListener(rdMarkClickListener);
                recommendDepartureMarker.setShowCircles(showCircles);
                recommendDepartureMarker.showMarker(poi.base_info.lat, poi.base_info.lng);
                // Only new markers receive the config provider, and they receive it after
                // showMarker; reused markers keep theirs.
                recommendDepartureMarker.setConfigInfoProvider(configInfoProvider);
            } else {
                recommendDepartureMarker.setAddress(poi);
                recommendDepartureMarker.setRdMarkClickListener(rdMarkClickListener);
                // Removed here so that the addAll below does not list the marker twice.
                mRecommendMarkers.remove(recommendDepartureMarker);
            }
            tempMarkers.add(recommendDepartureMarker);
        }
        mRecommendMarkers.addAll(0, tempMarkers);

        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            List<Square> squareList = new ArrayList<>();
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (!marker.isShowMarker()) {
                    marker.setShowCircles(showCircles);
                    marker.showMarker(marker.getLatitude(), marker.getLongitude());
                }
                marker.updateScreenLocation();

                if (showCircles) {
                    marker.showCircles(new LatLng(marker.getLatitude(), marker.getLongitude()));
                } else {
                    marker.removeCircles();
                }
                // Here the sensed POI passed in plays the role of the centre POI.
                boolean isSameCenterPoi = naturalRpcPoi != null && naturalRpcPoi.base_info != null
                        && LatLngUtil.isSameLatLng(new LatLng(naturalRpcPoi.base_info.lat, naturalRpcPoi.base_info.lng),
                        new LatLng(marker.getLatitude(), marker.getLongitude()));

                marker.setInCenter(LatLngUtil.isSameLatLng(latLng,
                        new LatLng(marker.getLatitude(), marker.getLongitude()))
                        || isSameCenterPoi);

                squareList.add(marker);
            }
            SquareHelper.sortAndFlipAndHide(squareList, context.getResources().getDisplayMetrics().widthPixels, isNewBubbleStyle);
            setMarkersVisble();
            setSquareToMapSdk();
        }
    }


    /**
     * True if any marker lies at the given point according to LatLngUtil.isSameLatLng; a null
     * point gives false.
     */
    public boolean checkContainLatLng(LatLng latLng) {
        if (latLng != null && !CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (LatLngUtil.isSameLatLng(latLng,
                        new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first marker in list order at the given point, or null if none matches or the
     * point is null.
     */
    public RecommendDepartureMarker findMarker(LatLng latLng) {
        if (latLng != null && !CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (LatLngUtil.isSameLatLng(latLng,
                        new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * Returns the controller's own list, so changes made by a caller change its state.
     */
    public List<RecommendDepartureMarker> getRecommendMarkers() {
        return mRecommendMarkers;
    }

    /**
     * Also empties the list, so findMarker returns null until markers are added again.
     */
    public void hideRecommendMarks() {
        isShowMarker = false;
        removeRecommendDepartureMarks();
    }

    public boolean isShowMarker() {
        return isShowMarker;
    }

    /**
     * Circles are removed only from markers currently shown.
     */
    public void removeMarkerCircles() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (marker.isShowMarker()) {
                    marker.removeCircles();
                }
            }
        }
    }

    /**
     * Each marker is taken off the map before the list is cleared.
     */
    public void removeRecommendDepartureMarks() {
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }
        for (RecommendDepartureMarker recommendDepartureMarker : mRecommendMarkers) {
            if (recommendDepartureMarker != null) {
                recommendDepartureMarker.removeMarker();
            }
        }
        mRecommendMarkers.clear();
    }

    /**
     * Sensing the poi on the center of map.
     */
    public RpcPoi sensing(LatLng mapCenter, List<RpcPoi> rpcPois) {
        // Gated by the flag, an empty list, a missing camera position and the zoom threshold, in
        // that order.
        if (!isShowMarker) {
            return null;
        }
        if (CollectionUtil.isEmpty(rpcPois) || map.getCameraPosition() == null) {
            return null;
        }
        if (map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE) {
            return null;
        }
        RpcPoi result = null;
        double minDistance = Double.MAX_VALUE;
        // Keeps the nearest POI among those that pass isNear. Example: near POIs at 40 px and 25
        // px give the 25 px one.
        for (RpcPoi poi : rpcPois) {
            double distance = getDistance(new LatLng(poi.base_info.lat, poi.base_info.lng), mapCenter);
            if (isNear(distance) && distance < minDistance) { // find min Distance
                result = poi;
                minDistance = distance;
            }
            // Apart from that biz id, every POI in the list, chosen or not, has its icon URL
            // blanked, which changes the caller's objects.
            if (mDepartureParamModel.getBizId() != 666) {
                if (poi.extend_info != null) {
                    poi.extend_info.startMapIcon = ""; // clear the marker icon url
                }
            }
        }
        return result;
    }

    // refresh name visibility of the recommend markers, hiding names that collide
    public void setAddressNamesVisible(boolean visible, RecommendDepartureMarker showName) {
        // Screen locations are refreshed first because the weighted hide works on current
        // positions.
        if (mRecommendMarkers != null) {
            List<Square> squareList = new ArrayList<>();
            for (RecommendDepartureMarker recommendDepartureMarker : mRecommendMarkers) {
                recommendDepartureMarker.updateScreenLocation();
                squareList.add(recommendDepartureMarker);
            }
            // A copy, so removeAll does not change the shared marker list. Markers that must hide
            // their title are left out and their name state is not touched here.
            List<RecommendDepartureMarker> status = new ArrayList<>(mRecommendMarkers);
            List<RecommendDepartureMarker> mustHiddenList = SquareHelper.sortAndHideWithWeight(squareList, isNewBubbleStyle);
            if (!CollectionUtil.isEmpty(mustHiddenList)) {
                status.removeAll(mustHiddenList); // mustHiddenList should not show title
            }
            for (RecommendDepartureMarker recommendDepartureMarker : status) {
                if (recommendDepartureMarker != null) {
                    // the given marker is left untouched
                    if (showName != null && showName.equals(recommendDepartureMarker)) {
                        continue;
                    }
                    (recommendDepartureMarker).setAddressNameVisible(visible, !isNewBubbleStyle);
                }
            }
        }
    }

    public void setConfigInfoProvider(IConfigInfoProvider configInfoProvider) {
        this.configInfoProvider = configInfoProvider;
    }

    /**
     * Makes every shown marker visible; markers off the map are skipped.
     */
    public void setMarkersVisble() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (marker != null && marker.isShowMarker()) {
                    marker.setVisible(true);
                }
            }
        }
    }

    /**
     * Affects only later layout and name calls; markers already laid out are not redone.
     */
    public void setNewBubbleStyle(boolean newBubbleStyle) {
        isNewBubbleStyle = newBubbleStyle;
    }

    public void showRecommendMarks(RecommendDepartureMarker.OnRDMarkClickListener rdMarkClickListener) {
        // Set before sensing, which returns null while the flag is false.
        isShowMarker = true;
        // recommended addresses are only shown when the language matches
        if (DepartureUtil.isSameLanguage()) {
            List<RpcPoi> rpcPois = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            RpcPoi naturalPoi = null;
            if (map != null && map.getCameraPosition() != null && map.getCameraPosition().target != null) {
                naturalPoi = sensing(map.getCameraPosition().target, rpcPois);
            }
            // When the language differs, the flag is still set but the existing markers are not
            // changed.
            addRecommendDepartureMarks(rpcPois, rdMarkClickListener, naturalPoi);
        }
    }

    /**
     * Transient circles appear only if a shown marker lies exactly at the point.
     */
    public void showTransientCirclesForMarker(LatLng matchedPoint) {
        RecommendDepartureMarker marker = findMarker(matchedPoint);
        if (marker != null && marker.isShowMarker()) {
            marker.showTransientCircles();
        }
    }

    public void updateRecommendMarkerIcon(@Nullable List<RpcPoi> rpcPoiList) {
        if (rpcPoiList == null || rpcPoiList.isEmpty()) {
            return;
        }
        if (mRecommendMarkers == null || mRecommendMarkers.isEmpty()) {
            return;
        }
        // For each POI with a non-empty icon URL, only the first marker at the same coordinates is
        // updated; the break ends the search for that POI.
        for (RpcPoi poi : rpcPoiList) {
            for (RecommendDepartureMarker marker : mRecommendMarkers) {
                if (marker == null || poi == null) {
                    continue;
                }
                RpcPoiExtendInfo extendInfo = poi.extend_info;
                if (extendInfo == null || TextUtils.isEmpty(extendInfo.startMapIcon)) {
                    continue;
                }
                RpcPoi maker_poi = marker.getAddress();
                if (maker_poi != null && maker_poi.base_info != null
                        && poi.base_info != null &&
                        LatLngUtil.isSameLatLng(new LatLng(maker_poi.base_info.lat, maker_poi.base_info.lng),
                                new LatLng(poi.base_info.lat, poi.base_info.lng))) {
                    // set marker icon
                    marker.updateMarkerIcon(extendInfo.startMapIcon);
                    break;
                }
            }
        }
    }

    /**
     * A shown marker at the point keeps its name hidden while the others show theirs, and circles
     * are cleared. A marker off the map is first laid out again by checkSquare. With no marker at
     * the point, every name is shown.
     */
    public void updateRecommendMarkerName(LatLng matchedPoint) {
        if (isShowMarker()) {
            RecommendDepartureMarker marker = findMarker(matchedPoint);
            if (marker != null && marker.isShowMarker()) {
                setAddressNamesVisible(true, marker);
                marker.setAddressNameVisible(false, !isNewBubbleStyle);
                removeMarkerCircles();
            } else if (marker != null && !marker.isShowMarker()) {
                checkSquare(marker);
                setAddressNamesVisible(true, marker);
                marker.setAddressNameVisible(false, !isNewBubbleStyle);
                removeMarkerCircles();
            } else {
                setAddressNamesVisible(true, null);
            }
        }
    }

}
