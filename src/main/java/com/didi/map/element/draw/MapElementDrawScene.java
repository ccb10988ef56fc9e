/*
 * Draws parking guidance for a pickup scene on a map. Calling enter registers the scene as a zoom
 * listener and requests park-line data through the poi base API. A successful response decodes a
 * Base64 parking-region payload into map region data and places an icon marker and a text marker
 * at the reported icon position. All markers share one group tag, so removeAllMapElements2 clears
 * them in one call and bumps drawGeneration, which makes late image-load callbacks from an earlier
 * draw do nothing. Zoom changes show or hide the markers against iconMinLevel, and leave2 marks
 * the scene destroyed, unregisters it and clears everything.
 */
package com.didi.map.element.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.ScaleAnimation;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.element.draw.track.MapElementDrawTrack;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.map.element.draw.view.WalkGuideMarkerView;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.parkline.ParkLineInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapElementDrawScene implements IMapElementDrawInterface, Map.OnZoomChangeListener {

    public static final String LOG_TAG = "MapElementDrawScene";

    public MapElementDrawInputConfig inputConfig;
    public Map map;
    public String entranceType;
    public Marker mainMarker;
    public Marker textMarker;
    /**
     * Every marker this class adds uses this group tag, which lets removeElementsByTag take them
     * all off the map together.
     */
    public static final String PARKING_GROUP_KEY = "departure_parking_group";
    // parkLineInfo碰撞icon最小展示的zoomLevel
    public int iconMinLevel = -1;

    /**
     * User-requested visibility for mainMarker only; the text marker and walk guide markers do not
     * consult it.
     */
    public boolean visible = true;
    /**
     * Set in enter when the screen is not large; it makes downloaded icons get scaled to two
     * thirds of their size.
     */
    public boolean use2X = false;
    /**
     * Only addWalkGuideMarkers appends here, and removeAllMapElements2 clears it; the list is
     * passed to the callback after a successful draw.
     */
    public List<IMapElement> mapElements = new ArrayList<>();

    /**
     * Set by leave2 and cleared by enter; the fetch and every async callback check it before
     * touching the map.
     */
    public boolean destroyed = false;

    /**
     * Incremented on every clear. An image load captures the value when it starts and drops its
     * result if it has changed, e.g. a load started at 3 is ignored after a new response clears
     * and moves it to 4.
     */
    private int drawGeneration = 0;

    /**
     * Returns true when there is no map or camera position, so markers default to visible; the
     * comparison is strict, and after a reset to -1 any zoom above -1 passes.
     */
    private boolean isAboveIconMinLevel() {
        CameraPosition position = map != null ? map.getCameraPosition() : null;
        return position == null || position.zoom > iconMinLevel;
    }

    public MapElementDrawScene(@NonNull Map map,
                               String entranceType) {
        this.map = map;
        this.entranceType = entranceType;
    }

    /**
     * With iconMinLevel 15, zoom 15 hides the markers and 15.5 shows them; the main marker is only
     * touched while visible is true, so zooming never reshows a marker the caller hid.
     */
    @Override
    public void onZoomChange(double zoom) {
        if (textMarker != null) {
            textMarker.setVisible(zoom > iconMinLevel);
        }
        if (mainMarker != null && visible) {
            mainMarker.setVisible(zoom > iconMinLevel);
        }
    }

    @Override
    public void leave2() {
        PoiBaseLog.debug(LOG_TAG, "  leave()---entranceType==" + entranceType);
        // The flag is set before clearing so any in-flight network or Glide callback sees it and
        // returns without drawing.
        destroyed = true;
        if (map != null) {
            map.removeOnZoomChangeListener(this);
        }
        removeAllMapElements2();
    }

    @Override
    public void enter(@NonNull MapElementDrawInputConfig config) {
        PoiBaseLog.debug(LOG_TAG, " enter---entranceType==" + entranceType);
        // A config without a context is ignored entirely: no listener is registered and the
        // previous state is kept.
        if (config.context == null) {
            return;
        }
        if (map != null) {
            map.addOnZoomChangeListener(this);
        }
        use2X = !MapElementCommonUtil.isLargeScreen(config.context);
        destroyed = false;
        inputConfig = config;
        // 获取parkline数据并添加到地图上
        fetchParkingElements();
    }

    /**
     * Requires enter to have stored inputConfig first; the order id is copied into the request
     * parameters before the call.
     */
    public final void fetchParkingElements() {
        if (destroyed) {
            return;
        }
        IPoiBaseApi poiBaseApi = PoiBaseApiFactory.createWithFlag(inputConfig.context,
                false);
        inputConfig.parkLineParam.orderId = inputConfig.orderId;
        poiBaseApi.fetchParkLine(inputConfig
                        .parkLineParam,
                new IHttpListener<ParkLineInfo>() {
                    @Override
                    public void onSuccess(ParkLineInfo parkLineInfo) {
                        PoiBaseLog.debug(LOG_TAG, "featchParkingDisplayElements()--onSuccess--isDestroy" + destroyed +
                                "---(parkLineInfo==null)" + (parkLineInfo == null));
                        // A late or empty response clears whatever is drawn, and no callback is
                        // invoked in this case.
                        if (destroyed || parkLineInfo == null) {
                            removeAllMapElements2();
                            return;
                        }
                        handleParkLineInfo(parkLineInfo);
                        // An icon loaded from a URL may still be downloading here, so its markers
                        // can appear after this callback runs.
                        if (inputConfig.callback != null) {
                            inputConfig.callback.onElementsDrawn(mapElements);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        PoiBaseLog.debug(LOG_TAG, "featchParkingDisplayElements()--onFail--" + "e==" + (e == null ?
                                "null" : e.toString()));
                        // 移除所有的数据
                        removeAllMapElements2();
                        // Failure reports completion through onDrawComplete instead of
                        // onElementsDrawn, after clearing the map.
                        if (inputConfig.callback != null) {
                            inputConfig.callback.onDrawComplete();
                        }
                    }
                });
    }

    public final void handleParkLineInfo(ParkLineInfo parkLineInfo) {
        if (parkLineInfo == null) {
            return;
        }
        // Clearing first makes each response replace the previous drawing and also invalidates
        // pending image loads via drawGeneration.
        removeAllMapElements2();
        // An empty parkArea string leaves the region data as the clear just set it; otherwise the
        // Base64 text is decoded and the bytes are handed to the map with their length.
        if (!TextUtils.isEmpty(parkLineInfo.parkArea)) {
            byte[] pbData = parkLineInfo.parkArea.getBytes();
            byte[] parkArea = Base64.decode(pbData, Base64
                    .DEFAULT);
            if (!CollectionUtil.isEmpty(parkArea)) {
                PoiBaseLog.debug(LOG_TAG, "  handleSucessResult---pbData.length==" + parkArea.length + "+parkLineInfo" +
                        ".parkArea==" + parkLineInfo.parkArea);
                map.setVioParkingRegionData(parkArea, parkArea.length);
                // 上车可停车点线路、停车点展示场景埋点
                MapElementDrawTrack.trackVioLinkSwitch(entranceType,
                        parkLineInfo.searchId,
                        inputConfig,
                        parkLineInfo.lineType);
                // The extra pickup-point tracking runs only for the two homepage entrance types,
                // compared case-insensitively.
                if ("homepage".equalsIgnoreCase(entranceType)
                        || ("homepage_v8").equalsIgnoreCase(entranceType)) {
                    // 接驾点展示埋点
                    MapElementDrawTrack.trackSixFiveVioLinkSwitch(entranceType,
                            parkLineInfo.searchId,
                            inputConfig);
                }
            } else {
                map.setVioParkingRegionData(null,
                        0);
            }
        }
        // iconMinLevel is only updated when the position is valid; otherwise it stays at -1 from
        // the clear.
        if (parkLineInfo.iconPosition != null && parkLineInfo.iconPosition.isBaseInfoValid()) {
            iconMinLevel = parkLineInfo.iconMinLevel;
            // Without an icon URL only the text marker is drawn; with one, the icon loads
            // asynchronously and the text marker follows it.
            if (TextUtils.isEmpty(parkLineInfo.iconUrl)) {
                addTextMarker(new LatLng(parkLineInfo.iconPosition.base_info.lat, parkLineInfo.iconPosition
                        .base_info.lng),
                        parkLineInfo.iconText);
            } else {
                addImageTextMarker(new LatLng(parkLineInfo.iconPosition.base_info.lat, parkLineInfo
                                .iconPosition.base_info.lng), parkLineInfo.iconUrl,
                        parkLineInfo.iconText);
            }
        }
    }

    /**
     * Does nothing if either the map or the marker is null; otherwise it removes the marker and
     * drops the reference.
     */
    public void removeMainMarker() {
        if (map != null && mainMarker != null) {
            map.removeElement(mainMarker);
            mainMarker = null;
        }
    }

    public void removeTextMarker() {
        if (map != null && textMarker != null) {
            map.removeElement(textMarker);
            textMarker = null;
        }
    }

    /**
     * The flag is stored for later markers and zoom changes, but it is applied directly here
     * without the zoom threshold, so a marker can show below iconMinLevel until the next zoom
     * change.
     */
    public void setMainMarkerVisible(boolean visible) {
        this.visible = visible;
        if (mainMarker != null) {
            mainMarker.setVisible(visible);
        }
    }

    public final void addImageTextMarker(final LatLng coordinate, String iconUrl, final String name) {
        if (TextUtils.isEmpty(iconUrl) || coordinate == null) {
            PoiBaseLog.debug(LOG_TAG, "addImgAndTextMarker----return");
            return;
        }
        // Captured so the callbacks can tell whether a clear happened while the image was loading.
        final int generation = drawGeneration;
        Glide.with(map.getContext().getApplicationContext())
                .asBitmap().load(iconUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        PoiBaseLog.debug(LOG_TAG, " addImgAndTextMarker--onLoadFailed--error");
                        // On a failed download the bundled default parking drawable is used
                        // instead, unless this load has gone stale.
                        if (destroyed || generation != drawGeneration) {
                            return;
                        }
                        if (map != null && map.getContext() != null) {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(map.getContext().getResources(), R.drawable
                                            .map_departure_parking_default));
                            addIconMarker(coordinate, name, bitmapDescriptor);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        if (destroyed || generation != drawGeneration) {
                            return;
                        }
                        BitmapDescriptor bitmapDescriptor = null;
                        if (resource != null) {
                            PoiBaseLog.debug(LOG_TAG, " onResourceReady--isUse2X=" + use2X + "---resource.getWidth()" +
                                    "==" + resource.getWidth());
                            // For example, a 90x60 bitmap becomes 60x40, because integer division
                            // truncates 180/3 and 120/3; the width check skips scaling for empty
                            // bitmaps.
                            if (use2X && resource.getWidth() > 0) {
                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapElementCommonUtil.scaleBitmap(resource,
                                                (resource.getWidth() * 2) / 3, (resource.getHeight() * 2) / 3));

                            } else {
                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource);
                            }
                        } else if (map != null && map.getContext() != null) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(map.getContext().getResources(), R.drawable
                                            .map_departure_parking_default));
                        }
                        // addIconMarker returns immediately if no descriptor could be built, so in
                        // that case neither marker is drawn.
                        addIconMarker(coordinate, name, bitmapDescriptor);
                    }

                });
    }

    /**
     * Replaces the mainMarker reference and then adds the text marker, so the text layout can read
     * this icon's width.
     */
    public final void addIconMarker(LatLng coordinate,
                                    String name,
                                    BitmapDescriptor bitmapDescriptor) {

        if (bitmapDescriptor == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(coordinate);
        markerOptions.setIcon(bitmapDescriptor);
        // The icon marker is created with the current setMainMarkerVisible state and zoom threshold.
        markerOptions.setVisible(visible && isAboveIconMinLevel());
        markerOptions.setAnchor(0.5f, 0.5f);
        if (map != null) {
            mainMarker = map.addMarkerInGroup(PARKING_GROUP_KEY, markerOptions);
            if (mainMarker != null) {
                // Pops the icon in by scaling it from zero to full size on both axes.
                mainMarker.startAnimation(createScaleAnimation());
            }
        }
        // 添加文案的marker
        addTextMarker(coordinate, name);
    }

    /**
     * An empty name adds nothing; the map must be non-null here because its context inflates the
     * layout.
     */
    public final void addTextMarker(LatLng coordinate, String name) {
        if (TextUtils.isEmpty(name)) {
            PoiBaseLog.debug(LOG_TAG, "   addTextMarker--text is empty--return");
            return;
        }

        View contentView = LayoutInflater.from(map.getContext()).inflate(R.layout.map_element_draw_v_gray_poi_layout, null);
        TextView privateText = (TextView) contentView.findViewById(R.id.gray_marker_text);

        // 宽48dp+ 2dp的偏移量, 偏移量都乘以2，在1：1图中设置其实是不准确的，但是转为正常比例的图则是准确的
        // 设置左边给Marker Icon留的空间
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privateText.getLayoutParams();
        // The left margin is half the icon width plus 2dp in pixels, falling back to a width of
        // 48. For example, a 96px icon at density 3 gives 48 + 6 = 54px, so the text clears the
        // right half of the centered icon.
        layoutParams.setMargins(
                (mainMarker != null
                        && mainMarker.getOptions() != null
                        && mainMarker.getOptions().getIcon() != null ? mainMarker.getOptions().getIcon().getBitmap().getWidth() : 48) / 2
                        + MapElementCommonUtil.dpToPx(map.getContext(), 2.0f),
                0,
                0,
                0
        );
        privateText.setLayoutParams(layoutParams);
        privateText.setText(name);

        Bitmap bitmapText = CommonPoiSelectUtil.convertViewToBitmap(contentView);
        if (bitmapText == null) {
            return;
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition(coordinate).setIcon(BitmapDescriptorFactory.fromBitmap(bitmapText));
        // Anchored near the bitmap's left edge so the text starts at the coordinate, where the
        // icon is centered, and the margin pushes it past the icon.
        markerOptions.setAnchor(0.05f, 0.5f);
        // Only the zoom threshold applies here; the visible flag is not consulted.
        markerOptions.setVisible(isAboveIconMinLevel());
        if (map != null) {
            textMarker = map.addMarkerInGroup(PARKING_GROUP_KEY, markerOptions);
        }
    }

    /**
     * Returns false for null, empty or "homepage" in any case; "homepage_v8" counts as
     * non-homepage.
     */
    public final boolean isNonHomepageEntrance() {
        return !TextUtils.isEmpty(entranceType) && !entranceType.equalsIgnoreCase("homepage");
    }

    public final Animation createScaleAnimation() {
        Animation scaleAnimation;
        // Grows from zero to full size over 300 ms, easing in and out.
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return scaleAnimation;
    }

    public final void addWalkGuideMarkers(ArrayList<RpcPoi> recoWalkGuideStations) {
        // Null or invalid stations are skipped; if any station's view fails to render to a bitmap,
        // the method returns and later stations are not drawn.
        if (CollectionUtil.isEmpty(recoWalkGuideStations)) {
            return;
        }
        for (RpcPoi poi : recoWalkGuideStations) {
            if (poi == null || !poi.isBaseInfoValid()) {
                continue;
            }
            WalkGuideMarkerView walkguideMarkerView = new WalkGuideMarkerView(inputConfig.context);
            walkguideMarkerView.setPoiDisplayname(poi.base_info.displayname);
            Bitmap walkguidBitmap = CommonPoiSelectUtil.convertViewToBitmap(walkguideMarkerView);
            if (walkguidBitmap == null) {
                return;
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setPosition(new LatLng(poi.base_info.lat,
                    poi.base_info.lng)).setIcon(BitmapDescriptorFactory.fromBitmap(walkguidBitmap)).setAnchor(0.5f, 0.5f);
            // The markers use the shared group tag, so a clear removes them; they ignore both
            // iconMinLevel and the visible flag.
            mapElements.add(map.addMarkerInGroup(PARKING_GROUP_KEY, markerOptions));
        }
    }

    /**
     * Resets the zoom threshold, invalidates pending image loads, removes every grouped marker and
     * the parking-region data, and then drops the marker references and the element list.
     */
    public final void removeAllMapElements2() {
        PoiBaseLog.debug(LOG_TAG, " removeAllMapElements()");
        iconMinLevel = -1;
        drawGeneration++;
        if (map != null) {
            map.removeElementsByTag(PARKING_GROUP_KEY);
        }
        mainMarker = null;
        textMarker = null;
        if (map != null) {
            map.setVioParkingRegionData(null, 0);
        }
        mapElements.clear();
    }

}
