/*
 * Drives the map for a POI detail page. setPoiDetailInfo registers gesture and camera listeners,
 * starts the current-location marker, then draws the main point as an icon plus a text label, an
 * optional selected-POI bubble, the recommended sub-POIs through the inherited recommend-marker
 * controller, and an optional fence. resetToBestView reads the marker fields and the stored
 * polygon to frame the camera, so it does nothing until a main icon marker exists. Gesture
 * callbacks update the base class's drag and stability flags and forward zoom changes and finished
 * drags to the registered IPoiDetailMapListener. destroy removes the listeners, markers,
 * recommendations and fence, and stops location updates.
 */
package com.didi.sdk.map.common.poidetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.map.Location;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerWrapperView;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.StrokeTextView;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页controller
 */

public class PoiDetailController extends BaseController implements IPoiDetailController {

    /**
     * Group name for the selected-POI bubble marker, which is added through addMarkerInGroup; the
     * main icon and text markers are added without a group.
     */
    private static final String MARKER_TAG = "poi_detail_marker";
    private static final String FENCEPOLYGON_TAG = "fencePolygon";
    /**
     * Duration passed to every animateCamera call in this class.
     */
    private static final int MAP_ANIMATION_DURATION = 250;

    /**
     * Zoom level used when the camera centres on a single point: the main marker when nothing else
     * needs framing, or the last known location.
     */
    private static final int DEFAULT_ZOOM = 17;
    private static final int MAX_ZOOM = 19;
    private static final int MIN_ZOOM = 14;

    private Polygon fencePolygon;
    /**
     * The icon and text markers are replaced together on each addMainMarker call; the icon's
     * position is the camera centre in resetToBestView, and its absence makes that method return
     * early.
     */
    private Marker mainIconMarker;
    private Marker mainTextMarker;
    private IPoiDetailMapListener mapListener;
    /**
     * The bubble and its wrapper view are rebuilt on every updateSelectPoi call and rendered into
     * the bitmap of selectedBubbleMarker.
     */
    private NewCommonBubble selectBubbleView;
    private NewCommonMarkerWrapperView selectMarkerView;
    private Marker selectedBubbleMarker;
    private boolean showRecInfo = false;

    private Location myLocation;
    protected static String TAG = "PoiDetailController";

    /**
     * Set only when setPoiDetailInfo receives a non-null polygon; when it is non-empty,
     * resetToBestView frames it instead of the markers.
     */
    private ArrayList<LatLng> polygon;

    /**
     * Turns off sorting and hiding in the inherited recommend-marker controller, when one exists,
     * before any sub-POI markers are added.
     */
    public PoiDetailController(CommonSelectorParamConfig paramConfig) {
        super(paramConfig);
        if (commonRecommendMarkerController != null) {
            commonRecommendMarkerController.setAllowSortAndHide(false);
        }
    }


    /**
     * isDraging is set, and logged, only on the first scroll of a gesture; any scroll also clears
     * isMapStable. Both flags belong to BaseController.
     */
    @Override
    public void handleScroll() {
        if (!isDraging) {
            L.print(TAG, "onScroll ");
            isDraging = true;
        }
        if (isMapStable) {
            isMapStable = false;
        }
    }

    /**
     * Fires onZoomChanged only when the zoom differs from lastZoom. For example, if lastZoom is
     * 16.0 and the camera is at 17.0 on release, lastZoom becomes 17.0 and the listener fires
     * once; a second release at 17.0 fires nothing. lastZoom is not updated while no listener is
     * set.
     */
    @Override
    public void handleUp() {
        if (mapListener != null) {
            if (mMap.getCameraPosition() != null && lastZoom != mMap.getCameraPosition().zoom) {
                lastZoom = (float) mParamConfig.getMap().getCameraPosition().zoom;
                mapListener.onZoomChanged();
            }
        }
    }


    @Override
    public void onZoomChanged() {

    }


    @Override
    public void handleCameraChange(CameraPosition cameraPosition) {

    }


    /**
     * poiDetailInfo must be non-null. Listeners are registered before any markers are drawn, and
     * registerListener first removes them, so repeated calls do not double-register.
     */
    @Override
    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        registerListener();//注册地图监听
        // A new Location is created on every call; the previous one is stopped first.
        startLocation();//初始化当前位置点，定位信息
        if (poiDetailInfo.mainPoint != null) {
            addMainMarker(poiDetailInfo.mainPoint);//添加搜索的主marker，文字，和图标
        }
        if (poiDetailInfo.selectedPoi != null) {
            updateSelectPoi(poiDetailInfo.selectedPoi);//如果有选中点，添加选中点Marker
        }
        if (poiDetailInfo.subPois != null) {
            addSubMarkers(poiDetailInfo.subPois);//如果有推荐点，添加推荐点Marker
        }
        // Each LatLng is copied into a FenceLatLng in the same order, so the fence is drawn with
        // the vertex order of the input polygon.
        if (poiDetailInfo.polygon != null) {
            this.polygon = poiDetailInfo.polygon;
            ArrayList<FenceLatLng> fencePoints = new ArrayList<>();//围栏点集合
            for (int i = 0; i < poiDetailInfo.polygon.size(); i++) {
                LatLng latLng = poiDetailInfo.polygon.get(i);
                FenceLatLng fenceLatLng = new FenceLatLng(latLng.latitude, latLng.longitude);
                fencePoints.add(fenceLatLng);
            }
            drawFence(fencePoints);//如果有围栏信息，画围栏。
        }
        showRecInfo = true;

    }

    /**
     * Any previous bubble marker is removed first, so at most one exists. A null argument, or one
     * without an address, only clears the old bubble.
     */
    @Override
    public void updateSelectPoi(SelectedPoiInfo selectedPoiInfo) {
        if (selectedBubbleMarker != null) {
            mMap.removeElement(selectedBubbleMarker);
            selectedBubbleMarker = null;
        }
        if (selectedPoiInfo != null && selectedPoiInfo.address != null) {
            RpcPoi rpcPoi = selectedPoiInfo.address;
            LatLng latLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);

            // Always true, because the old marker was nulled just above, so fresh views are built
            // on every call.
            if (selectedBubbleMarker == null) {
                selectMarkerView = new NewCommonMarkerWrapperView(mParamConfig.getPoiConfirmMode(), mContext);
                selectMarkerView.initView(HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);

                selectBubbleView = CommonPoiSelectBubbleFactory.createBubble(NewCommonBubble.class,
                        selectMarkerView.getBubbleLayout(), mParamConfig.getPoiConfirmMode());
            }

            // Missing tag, name or description fields are set to empty strings so the bubble
            // renders without them.
            if (rpcPoi.extend_info != null && !TextUtil.isEmpty(rpcPoi.extend_info.poiTopTag)) {
                selectBubbleView.setTopTagText(rpcPoi.extend_info.poiTopTag);
            } else {
                selectBubbleView.setTopTagText("");
            }

            if (selectedPoiInfo.address != null && !TextUtil.isEmpty(rpcPoi.base_info.displayname)) {
                selectBubbleView.setText(rpcPoi.base_info.displayname);
            } else {
                selectBubbleView.setText("");
            }
            if (!TextUtil.isEmpty(selectedPoiInfo.rightDescText)) {
                selectBubbleView.setBottomDesc(selectedPoiInfo.rightDescText);
            } else {
                selectBubbleView.setBottomDesc("");
            }
            selectBubbleView.setTopTagAnim(false);
            selectBubbleView.setShowRightArrow(false);
            selectBubbleView.show(false);

            // The bubble is drawn as a static bitmap. If the view cannot be converted, the method
            // returns with no bubble on the map, since the old one is already gone.
            Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(selectMarkerView);
            if (bitmap == null) {
                return;
            }
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.setPosition(latLng)
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            markerOption.setZIndex(ZIndexUtil.getZIndex(3));
            // Bottom-centre anchor: the tip of the bubble sits on the POI. It uses z-index level
            // 3, while both main markers use level 5.
            markerOption.setAnchor(0.5f, 1.0f);
            selectedBubbleMarker = mMap.addMarkerInGroup(MARKER_TAG, markerOption);
        }
    }

    @Override
    public void setMapGestureListener(IPoiDetailMapListener mapGestureListener) {
        mapListener = mapGestureListener;
    }

    /**
     * Picks one of three framings after applying the padding to the map. With no recommend markers
     * and no polygon, it centres on the main icon at zoom 17. With a non-empty polygon, it fits
     * the polygon bounds and ignores every marker. Otherwise it fits the main icon, text, bubble
     * and each recommend marker that has a map marker.
     */
    @Override
    public void resetToBestView(Padding padding) {
        if (padding == null || mMap == null) {
            return;
        }

        Marker mainMarker = mainIconMarker;
        if (mainMarker == null) {
            return;
        }

        LatLng centerlatLng = mainMarker.getPosition();
        List<IMapElement> mapElements = new ArrayList<>();
        if (mainIconMarker != null) {
            mapElements.add(mainIconMarker);
        }
        if (mainTextMarker != null) {
            mapElements.add(mainTextMarker);
        }
        if (selectedBubbleMarker != null) {
            mapElements.add(selectedBubbleMarker);
        }
        List<CommonRecommendPoiMarker> rMarkers = commonRecommendMarkerController.getRecommendMarkers();
        mMap.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        if (CollectionUtil.isEmpty(rMarkers)
                && (polygon == null || polygon.isEmpty())) {
            L.print(TAG, "rMarkers is empty not calculate zoom");
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(centerlatLng, DEFAULT_ZOOM);

            mMap.animateCamera(cameraUpdate, MAP_ANIMATION_DURATION, null);
        } else {
            if (!CollectionUtil.isEmpty(rMarkers)) {
                for (CommonRecommendPoiMarker marker : rMarkers) {
                    Marker m = marker.getMarkerWrapper();
                    if (m != null) {
                        mapElements.add(m);
                    }
                }
            }

            if (polygon != null && !polygon.isEmpty()) {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newLatLngBoundsRect(polygon, padding.left, padding.right, padding.top, padding.bottom);
                mMap.animateCamera(cameraUpdate, MAP_ANIMATION_DURATION, null);
            } else {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newElementsBoundsRect(mapElements, padding.left, padding.right, padding.top, padding.bottom);
                mMap.animateCamera(cameraUpdate, MAP_ANIMATION_DURATION, null);
            }
        }
    }


    /**
     * Only the sub-POIs and the current UI language are passed; every other option is null, 0 or
     * false.
     */
    private void addSubMarkers(ArrayList<RpcPoi> subPois) {
        commonRecommendMarkerController.addRecommendMarks(subPois, null,
                null, LocaleCodeHolder.getInstance().getCurrentLang(), null, null, 0, false);
    }

    /**
     * Reads the last known fix from LocationPerformer rather than from myLocation. It does nothing
     * when no fix is known.
     */
    @Override
    public void backToLocation() {
        L.print(TAG, "backToLocation() ");
        DIDILocation location = LocationPerformer.getInstance().getLastKnownLocation(mContext);
        if (location != null) {
            CameraUpdate locationUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM);
            mMap.animateCamera(locationUpdate, MAP_ANIMATION_DURATION, null);
        }
    }

    @Override
    public void destroy() {
        L.print(TAG,"stop");
        unRegisterListener();
        if (mainIconMarker != null) {
            mMap.removeElement(mainIconMarker);
        }
        if (mainTextMarker != null) {
            mMap.removeElement(mainTextMarker);
        }
        if (selectedBubbleMarker != null) {
            mMap.removeElement(selectedBubbleMarker);
            selectBubbleView = null;
            selectMarkerView = null;
        }
        if (commonRecommendMarkerController != null) {
            commonRecommendMarkerController.removeRecommendMarks();
        }
        if (commonFenceController != null) {
            commonFenceController.removeLine();
            commonFenceController.removeFence();
        }
        // myLocation is created only in startLocation, so it may still be null here.
        if (myLocation != null) {
            myLocation.stop();
        }
    }


    @Override
    public void onMapStopMove(boolean fromDraging) {
        // Only stops that end a user drag notify the listener; programmatic camera moves do not.
        if (mapListener != null && fromDraging) {
            mapListener.onMapDragged();
        }
    }

    /**
     * Wraps the points in a FenceInfo with fixed id "0" and drawFence set to 1, then hands it to
     * the inherited fence controller.
     */
    private void drawFence(ArrayList<FenceLatLng> fencePoints) {
        FenceInfo fenceInfo = new FenceInfo();
        fenceInfo.fenceId = "0";
        fenceInfo.drawFence = 1;
        fenceInfo.polygon = fencePoints;

        commonFenceController.fenceDrawOrRemove(fenceInfo);
    }

    /**
     * The same listener object serves both gesture and camera events. Removing it first keeps
     * repeated registrations to a single one.
     */
    private void registerListener() {
        unRegisterListener();
        if (mMap != null) {
            mMap.addOnMapGestureListener(listener);
            mMap.addOnCameraChangeListener(listener);
        }
    }

    /**
     * Besides stopping the old Location, it removes that Location's marker before creating a new
     * visible marker and starting updates.
     */
    private void startLocation() {
        if (myLocation != null) {
            myLocation.removeMyLocationMarker();
            myLocation.stop();
        }
        myLocation = new Location();
        myLocation.addLocationMarker(mContext, mMap);
        myLocation.setLocationMarkerVisible(true);
        myLocation.start(mContext);
    }


    /**
     * Does nothing without a map or context. The old icon and text are removed before the new ones
     * are added, so only one main pair is shown.
     */
    private void addMainMarker(RpcPoi mainPoi) {
        if (mMap == null || mContext == null) {
            return;
        }
        if (mainIconMarker != null) {
            mMap.removeElement(mainIconMarker);
            mainIconMarker = null;
        }
        if (mainTextMarker != null) {
            mMap.removeElement(mainTextMarker);
            mainTextMarker = null;
        }
        addMainIconMarker(mainPoi);
        addMainTextMarker(mainPoi);
    }

    /**
     * The display name goes through RecommendMarkerTextRules.rule before rendering, with a 1.5dp
     * white stroke drawn around the text. The top-centre anchor (0.5, 0.0) hangs the label below
     * the point, while the icon's bottom anchor sits above the same point.
     */
    private void addMainTextMarker(RpcPoi mainPoi) {
        if (mainPoi.base_info != null) {
            View markerView = LayoutInflater.from(mContext).inflate(R.layout.base_text_marker_view, null);
            StrokeTextView textView = (StrokeTextView) markerView.findViewById(R.id.tv_marker_text);
            textView.setStrokeColor(Color.WHITE);
            textView.setStrokeWidth(CommonPoiSelectUtil.dip2px(mContext, 1.5f));
            int[] lens = {0};
            textView.setText(RecommendMarkerTextRules.rule(mainPoi.base_info.displayname, lens));
            Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(markerView);
            if (bitmap == null) {
                return;
            }
            LatLng latLng = new LatLng(mainPoi.base_info.lat, mainPoi.base_info.lng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setPosition(latLng)
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            markerOptions.setZIndex(ZIndexUtil.getZIndex(5));
            markerOptions.setAnchor(0.5f, 0.0f);
            mainTextMarker = mMap.addMarkerOptions(markerOptions);
        }
    }

    private void addMainIconMarker(RpcPoi mainPoi) {
        // The icon bitmap is decoded before the base_info check, so it is decoded even when no
        // marker is added.
        final BitmapDescriptor iconBigDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.poi_detail_map_address_main_icon));
        if (mainPoi.base_info != null) {
            LatLng latLng = new LatLng(mainPoi.base_info.lat, mainPoi.base_info.lng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setPosition(latLng);
            markerOptions.setIcon(iconBigDescriptor);
            markerOptions.setAnchor(0.5f, 1.0f);
            markerOptions.setZIndex(ZIndexUtil.getZIndex(5));
            mainIconMarker = mMap.addMarkerOptions(markerOptions);
        }
    }

    /**
     * Uses the map from mParamConfig and swallows any exception, so destroy and registerListener
     * carry on even if removal fails.
     */
    private void unRegisterListener() {
        try {
            Map map = mParamConfig.getMap();
            if (map != null) {
                map.removeOnMapGestureListener(listener);
                map.removeOnCameraChangeListener(listener);
            }
        } catch (Exception e) {
        }
    }

}
