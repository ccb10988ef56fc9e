/*
 * Keeps the map's recommended pickup-point markers in step with a list of RpcPoi candidates.
 * addRecommendMarks drops markers missing from the new list, reuses matching ones and creates the
 * rest. It then shows every marker, flags the ones lying at the camera target or the given address
 * as centered, and hands them to CommonSquareHelper to sort, flip and hide. After that layout,
 * setMarkersVisible and setSquareToMapSdk show the markers and report their screen rects to the
 * map. mRecommendMarkers and lastFenceInfo are shared with checkSquare and setAddressNamesVisible,
 * while sensing only reads isShowMarker, which hideRecommendMarks clears and no method here sets
 * back.
 */
package com.didi.sdk.map.common.base.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.ICommonSquare;
import com.didi.sdk.map.common.base.recommend.util.CommonSquareHelper;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.SensingUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonRecommendMarkerController {
    public static final int ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE = 15;
    private final String TAG = CommonRecommendMarkerController.class.getSimpleName();
    private Context context;
    private CommonSelectorParamConfig mConfig;
    /**
     * 上车点标记集合
     */
    private List<CommonRecommendPoiMarker> mRecommendMarkers;
    private Map map;
    /**
     * Starts true and is cleared only by hideRecommendMarks; once false, sensing returns null for
     * every call.
     */
    private boolean isShowMarker = true;
    /**
     * Rebuilt from scratch by each setSquareToMapSdk call, so it holds only the rects of the
     * markers shown at the last layout.
     */
    List<Rect> markerRects = new ArrayList<>();
    // 是否允许展开,隐藏以及翻转地址名
    private boolean isAllowSortAndHide = true;

    /**
     * Written by addRecommendMarks only after its empty-list, language and camera checks pass, so
     * an early return there keeps the previous fence for later layouts.
     */
    private FenceInfo lastFenceInfo = null;

    /**
     * Context and map are fetched from the config once here and reused by every later call.
     */
    public CommonRecommendMarkerController(@NonNull CommonSelectorParamConfig config) {
        this.mConfig = config;
        context = config.getContext();
        map = mConfig.getMap();
        mRecommendMarkers = new ArrayList<>();
    }

    /**
     * 显示所有标记并重新计算翻转/显示隐藏，标记与地图中心或给定标记地址重合时置为居中
     */
    private void checkSquare(CommonRecommendPoiMarker marker) {
        RpcPoi poi = null;
        if (marker != null) {
            poi = marker.getAddress();
        }
        // Used below to flag a marker as centered when it sits exactly at the camera target.
        LatLng mapCenter = map == null ? null : map.getCameraPosition().target;
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            List<ICommonSquare> recommendMarkers = new ArrayList<>();
            for (CommonRecommendPoiMarker recommendMarker : mRecommendMarkers) {
                // Hidden markers are redrawn at their stored position first so the helper lays out
                // the full set, not just the visible ones.
                if (!recommendMarker.isShowMarker()) {
                    recommendMarker
                            .showMarker(recommendMarker.getLatitude(), recommendMarker.getLongitude());
                }
                // The screen position must be current before sorting, because the flip and hide
                // decisions work in screen pixels for the present camera.
                recommendMarker.updateScreenLocation();
                boolean isAddressPoint = poi != null
                        && poi.base_info != null
                        && LatLngUtil.isSameLatLng(new LatLng(poi.base_info.lat,
                                        poi.base_info.lng),
                                new LatLng(recommendMarker.getLatitude(),
                                        recommendMarker.getLongitude()));

                // A marker counts as centered if it matches either the camera target or the passed
                // marker's address coordinates.
                recommendMarker.setInCenter(LatLngUtil
                        .isSameLatLng(mapCenter, new LatLng(recommendMarker.getLatitude(),
                                recommendMarker.getLongitude())) ||
                        isAddressPoint);
                recommendMarkers.add(recommendMarker);
            }

            // 重新计算翻转/显示隐藏
            CommonSquareHelper
                    .sortAndFlipAndHide(recommendMarkers, context.getResources().getDisplayMetrics().widthPixels,
                            lastFenceInfo, isAllowSortAndHide);

            // Runs after the helper so only markers it left shown become visible and send their
            // rects to the map.
            setMarkersVisible();
            setSquareToMapSdk();
        }
    }

    /**
     * 计算两个经纬度在屏幕上的距离
     */
    private double getDistance(LatLng latLng1, LatLng latLng2) {
        // Gives the pixel distance between two points under the current projection, for example
        // (0,0) and (30,40) give 50; -1 means no projection was available.
        Projection proj = map.getProjection();
        if (proj == null) {
            return -1;
        }

        PointF pointF1 = proj.toScreenLocation(latLng1);
        PointF pointF2 = proj.toScreenLocation(latLng2);
        return Math.sqrt(
                Math.pow(Math.abs(pointF1.x - pointF2.x), 2) + Math.pow(
                        Math.abs(pointF1.y - pointF2.y), 2));
    }

    private boolean isNear(double distance, int times) {
        // A negative distance, such as the -1 from getDistance, never counts as near.
        if (distance < 0)
            return false;
        CommonPoiSelectUtil.log(TAG, "isNear--times=" + times + "--rate=" + CommonPoiSelectUtil
                .getNearestRate(times));
        // Compares the distance as a fraction of the window width: 540 px on a 1080 px window
        // gives 0.5, which must not exceed the rate for this times value.
        return (distance / WindowUtil.getWindowWidth(context)) <= CommonPoiSelectUtil
                .getNearestRate(times);
    }

    private boolean isSameAddress(RpcPoi address1, RpcPoi address2) {
        // Two nulls are equal and exactly one null is unequal.
        if (address1 == null || address2 == null) {
            return address1 == address2;
        }
        // Double.compare makes the match exact, so 0.0 and -0.0 differ and NaN equals NaN.
        return Double.compare(address1.base_info.lat, address2.base_info.lat) == 0
                && Double.compare(address1.base_info.lng, address2.base_info.lng) == 0;
    }

    private void setSquareToMapSdk() {
        this.markerRects.clear();
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker pointMarker : mRecommendMarkers) {
                if (pointMarker != null && pointMarker.isShowMarker()) {
                    markerRects.add(pointMarker.getMarkerScreenRect());
                }
            }
        }

        // When no marker is shown, setMapElementsRect is not called at all.
        if (markerRects.size() > 0) {
            if (map != null) {
                Rect[] squareArray = new Rect[markerRects.size()];
                map.setMapElementsRect(markerRects.toArray(squareArray));
            }
        }
    }

    public void addRecommendMarks(List<RpcPoi> rpcPoiList,
                                  CommonRecommendPoiMarker.OnRDMarkClickListener markClickListener,
                                  RpcPoi address, String cityId, FenceInfo fenceInfo,
                                  CommonAddressResult confirmAddressResult, float skip_center_zoom, boolean isCloseName) {

        // An empty candidate list or a language mismatch for the city removes every current
        // marker.
        if (CollectionUtil.isEmpty(rpcPoiList) || !CommonPoiSelectUtil
                .isSameLanguage(cityId)) {
            removeRecommendMarks();
            return;
        }
        if (map.getCameraPosition() == null) {
            return;
        }
        lastFenceInfo = fenceInfo;
        // Below skip_center_zoom, unless the fence forces absorption, the caller's list is emptied
        // in place, keeping only the confirmed address when it is a recommended POI from that
        // list. At zoom 14 with skip_center_zoom 16, five candidates shrink to that one address or
        // to none.
        if (map.getCameraPosition().zoom < skip_center_zoom
                && !CommonFenceController.isFenceMustAbsorb(fenceInfo)) {
            // 如果点中的推荐点在当前推荐上车点列表内，则保留移图前的点击点，填充进列表中
            boolean addressMarkPointExists = confirmAddressResult != null && confirmAddressResult.getAddress() != null &&
                    CommonPoiSelectUtil.isContainsAddress(rpcPoiList, confirmAddressResult.getAddress());
            // The containment check has to run before this clear, because afterwards the list is
            // empty.
            rpcPoiList.clear();
            if (confirmAddressResult != null && confirmAddressResult.isRecommendPoi()
                    && confirmAddressResult.getAddress() != null && addressMarkPointExists) {
                rpcPoiList.add(confirmAddressResult.getAddress());
            }

        }

        // 首先清除掉不在list中的点
        Iterator<CommonRecommendPoiMarker> markerIterator = mRecommendMarkers.iterator();
        while (markerIterator.hasNext()) {
            CommonRecommendPoiMarker recommendPointMarker = markerIterator.next();
            // Old markers are matched to the new list by name; those without a match are dropped
            // from the list and from the map.
            if (recommendPointMarker != null && !CommonPoiSelectUtil
                    .isContainsAddressByName(rpcPoiList, recommendPointMarker.getAddress())) {
                markerIterator.remove();
                recommendPointMarker.removeMarker();
            }
        }

        LatLng latLng = map != null ? map.getCameraPosition().target : null;

        List<CommonRecommendPoiMarker> recommendMarkers;
        recommendMarkers = new ArrayList<>();

        // 已有的标记复用，其余新建
        for (int i = 0; i < rpcPoiList.size(); i++) {
            RpcPoi pointInterface = rpcPoiList.get(i);
            // A reused marker keeps its name and click listener and only gets the new address; it
            // is pulled out here and re-added at the front below.
            CommonRecommendPoiMarker onePointMarker = CommonPoiSelectUtil.getSameRecommendDepartureMarker
                    (this.mRecommendMarkers, pointInterface);
            if (onePointMarker != null) {
                onePointMarker.setAddress(pointInterface);
                this.mRecommendMarkers.remove(onePointMarker);
            } else {
                onePointMarker = new CommonRecommendPoiMarker(context, map, this.mConfig.getPoiConfirmMode());
                onePointMarker.setAddress(pointInterface);
                // isCloseName chooses the short name over the display name, and only for newly
                // created markers.
                onePointMarker.setAddressName(isCloseName ? pointInterface
                        .base_info.short_name : pointInterface.base_info.displayname);
                onePointMarker.setRdMarkClickListener(markClickListener);
                onePointMarker.showMarker(pointInterface.base_info.lat, pointInterface.base_info.lng);
            }

            recommendMarkers.add(onePointMarker);
        }

        // Inserting at index 0 puts markers in the new list's order, ahead of any old markers that
        // passed the name check but were not reused.
        mRecommendMarkers.addAll(0, recommendMarkers);

        // Same layout pass as checkSquare, but it uses the camera target, the address argument and
        // the fence passed to this call.
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            List<ICommonSquare> recommendMarkers2 = new ArrayList<>();
            for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
                if (!marker.isShowMarker()) {
                    marker.showMarker(marker.getLatitude(), marker.getLongitude());
                }
                marker.updateScreenLocation();
                boolean isAddressPoint = address != null
                        && address.base_info != null
                        && LatLngUtil.isSameLatLng(new LatLng(address.base_info.lat,
                                        address.base_info.lng),
                                new LatLng(marker.getLatitude(), marker.getLongitude()));

                marker.setInCenter(LatLngUtil
                        .isSameLatLng(latLng, new LatLng(marker.getLatitude(),
                                marker.getLongitude())) || isAddressPoint);
                recommendMarkers2.add(marker);
            }

            // 重新计算翻转/显示隐藏
            CommonSquareHelper
                    .sortAndFlipAndHide(recommendMarkers2, context.getResources().getDisplayMetrics().widthPixels,
                            fenceInfo, isAllowSortAndHide);

            setMarkersVisible();
            setSquareToMapSdk();
        }
    }


    /**
     * Scans every marker without stopping early, so the result always equals findMarker(latLng) !=
     * null.
     */
    public boolean checkContainLatLng(LatLng latLng) {
        if (latLng == null) {
            return false;
        }

        boolean isContains = false;
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
                if (LatLngUtil
                        .isSameLatLng(latLng, new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                    isContains = true;
                }
            }
        }

        return isContains;
    }

    /**
     * 根据上车点位置查找
     */
    public CommonRecommendPoiMarker findMarker(LatLng latLng) {
        if (latLng == null
                || CollectionUtil.isEmpty(mRecommendMarkers)) {
            return null;
        }
        // Returns the first marker whose coordinates match, in list order.
        for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
            if (LatLngUtil.isSameLatLng(latLng, new LatLng(marker.getLatitude(),
                    marker.getLongitude()))) {
                return marker;
            }
        }
        return null;
    }

    public List<RpcPoi> getDisplayMarkersPoi() {
        List<RpcPoi> addressList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
                // Only markers whose map wrapper is currently visible are reported, so markers
                // hidden by layout are left out.
                if (marker != null && marker.getMarkerWrapper() != null && marker.getMarkerWrapper().isVisible()) {
                    addressList.add(marker.getAddress());
                }

            }
        }
        return addressList;
    }

    public List<CommonRecommendPoiMarker> getRecommendMarkers() {
        // Returns the live list, so any change the caller makes also changes this controller's
        // state.
        return mRecommendMarkers;
    }

    public void hideRecommendMarks() {
        isShowMarker = false;

        removeRecommendMarks();
    }

    public void removeMarkerCircles() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
                if (marker.isShowMarker()) {
                    marker.removeCircles();
                }
            }
        }
    }

    /**
     * 把已展示的上车点从地图remove掉
     */
    public void removeRecommendMarks() {
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }

        for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
            if (marker != null) {
                marker.removeMarker();
            }
        }
        // The markers are taken off the map before the list is cleared, because afterwards they
        // can no longer be reached.
        mRecommendMarkers.clear();
    }

    public RpcPoi sensing(LatLng latLng, List<RpcPoi> recPoints, int userId, String cityId,
                          float skipCenterZoom) {
        RpcPoi recommendStartPoint = null;
        // Returns null when markers are hidden, there are no candidates, the camera is unavailable
        // or the zoom is below skipCenterZoom.
        if (!isShowMarker || CollectionUtil.isEmpty(recPoints) ||
                map.getCameraPosition() == null
                || map.getCameraPosition().zoom < skipCenterZoom) {
            return recommendStartPoint;
        }

        // Starting at MAX_VALUE lets the first near candidate win; on a tie in distance the
        // earlier candidate is kept.
        double distance = Double.MAX_VALUE;
        // 多个上车点时，按距离中心点最近的计算
        for (RpcPoi point : recPoints) {
            double temp = getDistance(new LatLng(point.base_info.lat, point.base_info.lng),
                    latLng);
            if (SensingUtil.isNear(temp, userId, context, cityId) && temp < distance) {
                distance = temp;
                recommendStartPoint = point;
            }
        }

        return recommendStartPoint;
    }

    /**
     * 标记地址名全部展示用
     */
    public void setAddressNamesVisible(boolean visible) {
        if (mRecommendMarkers != null) {
            List<ICommonSquare> recommendMarkers = new ArrayList<>();
            for (CommonRecommendPoiMarker recommendMarker : mRecommendMarkers) {
                recommendMarker.updateScreenLocation();
                recommendMarkers.add(recommendMarker);
            }
            // 获取隐藏的Marker保持隐藏
            List<CommonRecommendPoiMarker> recommendMarkers2 = new ArrayList<>(mRecommendMarkers);
            // The helper returns the markers its weighted sort keeps hidden; they are excluded so
            // only the rest get the new name visibility.
            List<CommonRecommendPoiMarker> filterMarkers = CommonSquareHelper
                    .sortAndHideWithWeight(recommendMarkers, lastFenceInfo);
            if (!CollectionUtil.isEmpty(filterMarkers)) {
                recommendMarkers2.removeAll(filterMarkers);
            }

            for (CommonRecommendPoiMarker recommendMarker : recommendMarkers2) {
                if (recommendMarker != null) {
                    recommendMarker.setAddressNameVisible(visible);
                }
            }
        }
    }

    public void setAllowSortAndHide(boolean isAllowSortAndHide) {
        this.isAllowSortAndHide = isAllowSortAndHide;
    }

    /**
     * Markers whose isShowMarker is false are left as they are.
     */
    public void setMarkersVisible() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker marker : mRecommendMarkers) {
                // 仅显示marker需要显示出来
                if (marker != null && marker.isShowMarker()) {
                    marker.setVisible(true);
                }
            }
        }
    }

    /**
     * Unlike setMarkersVisible, this applies to every marker whatever its show state.
     */
    public void setRecMarkersVisible(boolean visible) {
        if (mRecommendMarkers != null) {
            for (CommonRecommendPoiMarker recommendMarker : mRecommendMarkers) {
                if (recommendMarker != null) {
                    recommendMarker.setVisible(visible);
                }
            }
        }
    }

    public void showTransientCirclesForMarker(LatLng latLng) {
        CommonRecommendPoiMarker mClickMarker = findMarker(latLng);
        if (mClickMarker != null && mClickMarker.isShowMarker()) {
            mClickMarker.showTransientCircles();
        }
    }

    /**
     * If the marker at latLng is not shown, checkSquare first re-shows and re-lays out every
     * marker. In each case every name is made visible before the main marker's own name is hidden,
     * since the reverse order would show it again.
     */
    public void updateRecommendMarkerName(LatLng latLng) {
        CommonRecommendPoiMarker mainAddressMarker = findMarker(latLng);
        if (mainAddressMarker != null && mainAddressMarker.isShowMarker()) {
            setAddressNamesVisible(true);
            mainAddressMarker.setAddressNameVisible(false);
            removeMarkerCircles();
        } else if (mainAddressMarker != null && !mainAddressMarker.isShowMarker()) {
            checkSquare(mainAddressMarker);
            setAddressNamesVisible(true);
            mainAddressMarker.setAddressNameVisible(false);
            removeMarkerCircles();
        } else {
            setAddressNamesVisible(true);
        }
    }

}
