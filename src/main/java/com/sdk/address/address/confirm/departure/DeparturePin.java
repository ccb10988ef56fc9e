/*
 * Places and tracks a departure pin on a map by wrapping one of three departure controllers,
 * chosen by page type in setupController. Controller callbacks come back through this object,
 * which records pin coordinates, city and flags in the DepartureDB singleton, keeps startPoi
 * current and forwards each event to an outer listener. A gesture listener watches for map drags
 * and reports them to the shared location status. setupController (or startDeparture) has to run
 * first: several methods here use controller and param without a null check, and the parameter
 * model the controller receives reads this object's fields on every call.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.tools.MapApolloTools;
import com.didi.map.flow.scene.LocationStatus;
import com.didi.map.flow.scene.SyncLocStatusHolder;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.IDepartureController;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.minibus.MinibusDepartureController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.LatlngCotype;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.ToastUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.ConfirmedProductCategory;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeparturePin implements DepartureController.OnDepartureAddressChangedListener {

    /**
     * Page types passed to setupController; they decide which controller class is built, which
     * DepartureType is reported, and the filter value the controller gets.
     */
    public static final String TAG               = "DeparturePin";
    public static final int    TYPE_DEFAULT      = 1;
    public static final int    TYPE_60           = 2;
    public static final int    TYPE_MINI_BUS     = 3;
    public static final int    TYPE_INTELLIGENT_MINI_BUS     = 4;
    public static final int    TYPE_INTELLIGENT_MINI_BUS_EXT     = 5;
    public static final int    TYPE_MAX          = TYPE_INTELLIGENT_MINI_BUS_EXT;

    public RpcPoi                               startPoi;
    public RpcPoi sugRecPoi;
    public Float departureAlpha;
    public Context                              context;
    public Map                                  map;
    /**
     * Set only at the end of setupController and cleared in destroy; setDepartureAlpha and
     * updateCurrentLocation ignore calls while it is false.
     */
    public boolean started = false;
    public PoiSelectParam param;
    /**
     * Makes the DepartureLocationStore clear in setDepartureLocation happen at most once for the
     * life of this object.
     */
    public boolean firstSetDepartureLocation = true;
    /**
     * Used by setDepartureLocation when non-null; otherwise that method computes a default padding
     * for that single call without storing it here.
     */
    public Padding padding;
    public DepartureController.OnDepartureAddressChangedListener addressChangedListener;
    public IDepartureController controller;
    public boolean useLocationCache;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Type
    public int pageType = TYPE_DEFAULT;

    public boolean showInvalidPoi = false;

    /**
     * Starts at 1, so tryConsumeQuota returns true exactly once.
     */
    public int quota = 1;
    /**
     * Copied from the shared holder when the object is built; setLocationStatus then keeps it and
     * the holder in step.
     */
    public LocationStatus      locationStatus    = SyncLocStatusHolder.getCurrentStatus();
    public static         int          INSTANCE_COUNTER;
    public DeparturePin(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    public void markUpdateTime() {
        DepartureDB.getInstance().setUpdateTime(System.currentTimeMillis());
    }

    public LocationStatus getLocationStatus() {
        return locationStatus;
    }

    public final Map.OnMapGestureListener mapGestureListener = new Map.OnMapGestureListener() {

        // True from the first scroll until the map settles, so a series of scroll events counts as
        // one drag.
        public boolean dragging = false;

        @Override
        public boolean onDown(float x, float y) {
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll(float x, float y) {
            if (!dragging) {
                dragging = true;
            }
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public void onMapStable() {
            if (dragging) {
                // Reported only when a scroll happened since the last stable event; taps and
                // flings alone never change the status.
                setLocationStatus("dragMap", LocationStatus.OPERATION);
            }
            dragging = false;
        }
    };

    /**
     * Writes the status both to this object and to SyncLocStatusHolder, together with a short
     * reason, so readers of either see the same value.
     */
    public void setLocationStatus(String desc, LocationStatus status) {
        locationStatus = status;
        SyncLocStatusHolder.updateStatus(status);
        SyncLocStatusHolder.setStatusDesc(desc);
    }

    /**
     * 保存共享数据
     */
    public void saveLocationShareData() {
        if (controller != null) {
            controller.saveDepartureLocationShareData();
        }
    }

    public void restoreLocationShareData() {
        if (controller != null) {
            controller.restoreDepartureLocationShareData();
        }
    }

    /**
     * Before setupController, or without a controller, the call is dropped and departureAlpha is
     * left unchanged; getDepartureAlpha therefore returns null until the first call that goes
     * through.
     */
    public void setDepartureAlpha(float alpha) {
        if (!started) {
            return;
        }
        if (controller != null) {
            controller.setDepartureAlpha(alpha);
            departureAlpha = alpha;
        }
    }

    public Float getDepartureAlpha() {
        return departureAlpha;
    }

    public void placeholder() {
    }

    /**
     * 将大头针移动至指定位置
     */
    public void setDepartureLocation(LatLng location, LatLng pinLocation,
                                     boolean userMoved, Float zoom,
                                     boolean isRecommendAdsorb, boolean isFirstGuide, String coordinateType) {
        PoiBaseLog.log("departurepin", "setDepartureLocation set loc move to: " + pinLocation + "--isFirstSetDepartureLocation=" + firstSetDepartureLocation);
        DepartureDB.getInstance();
        // DepartureDB is reset before the setters below, so every field stored here is written
        // after the reset.
        DepartureDB.reset();
        DepartureDB.getInstance().setUserMoved(userMoved);
        DepartureDB.getInstance().setLocationCoordinateType(coordinateType);
        DepartureDB.getInstance().setLocation(location);
        DepartureDB.getInstance().setRecommendAbsorb(isRecommendAdsorb);
        if (!isFirstGuide) {
            DepartureDB.getInstance().setPinCoordinateType(coordinateType);
            DepartureDB.getInstance().setPinLocation(pinLocation);
        }

        Padding padding = this.padding;
        // With no stored padding, a Google map whose default padding is turned off gets the four
        // values 5dp, 0, 5dp and 112dp in constructor order; any other vendor, or Google with the
        // default turned on, uses the shared destination default.
        if (padding == null) {
            if (map.getMapVendor() == MapVendor.GOOGLE && !MapApolloTools.isDefaultPaddingEnabled()) {
                padding = new Padding(PoiSelectUtils.dpToPx(context, 5.0F), 0, PoiSelectUtils.dpToPx(context, 5.0F),
                        PoiSelectUtils.dpToPx(context, 112.0F));
            } else {
                padding = com.didi.sdk.map.common.base.util.CommonPoiSelectUtil.getDestinationDefaultPadding(context);
            }
        }
        DIDILocation lastLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        // When the cache is disabled, the cached fix is thrown away and the fix from
        // getLastKnownLocation() is used instead. The same rule is repeated wherever a fix is
        // read.
        if (!useLocationCache) {
            lastLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        }

        // The latest effective fix is passed to the controller before the pin moves, so the
        // controller works from the newest user position.
        if (lastLocation != null && lastLocation.isEffective()) {
            controller.updateCurrentLocation(toModelLocation(lastLocation));
        }
        // Only the first call can clear the store, and only when param.firstIntoNotReverse is
        // false; later calls leave it untouched.
        if (firstSetDepartureLocation) {
            firstSetDepartureLocation = false;
            if (!param.firstIntoNotReverse) {
                DepartureLocationStore.getInstance().clear();
            }
        }
        controller.changeDepartureLocation(pinLocation, coordinateType, padding, isRecommendAdsorb,
                isFirstGuide, !userMoved, zoom);
        // The operation is read after changeDepartureLocation, so an operation of "back_to_loc" on
        // the store resets the status to NORMAL with the reason "BackToLoc".
        if (TextUtils.equals("back_to_loc", DepartureLocationStore.getInstance().getOperation())) {
            setLocationStatus("BackToLoc", LocationStatus.NORMAL);
        }
    }

    public void setParkingCallBack(DepartureController60.DepartureParkingCallBack parkingCallBack) {
        if (controller != null) {
            controller.setDepartureParkingCallBack(parkingCallBack);
        }
    }
  
    public void setUseLocationCache(boolean useCache) {
        useLocationCache = useCache;
    }

    /**
     * 处理地址更新事件
     */
    public void setAddressChangedListener(DepartureController.OnDepartureAddressChangedListener
                                                  addressChangedListener) {
        this.addressChangedListener = addressChangedListener;
    }

    public void setOperation(String operation) {
        if (controller != null) {
            controller.setOperation(operation);
            PoiBaseLog.log("departurepin", "setPinOperation op: " + operation);
        }
    }

    public void setShowInvalidPoi(boolean showInvalidPoi) {
        this.showInvalidPoi = showInvalidPoi;
    }

    /**
     * The padding is stored even when there is no controller, so a later setDepartureLocation uses
     * it. When a controller exists, it is started if needed, the pin is marked as moved by the
     * user, and the current fix is pushed before the fence is applied.
     */
    public void setStationFencePoi(StationFencePoi stationFencePoi, Padding padding, float zoom) {
        this.padding = padding;
        if (controller != null) {
            if (!controller.isStarted()) {
                controller.start();
            }
            DepartureDB.getInstance().setUserMoved(true);
            DIDILocation lastLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (!useLocationCache) {
                lastLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            }
            if (lastLocation != null && lastLocation.isEffective()) {
                controller.updateCurrentLocation(toModelLocation(lastLocation));
            }
            controller.setStationFencePoi(stationFencePoi, padding, zoom);
        }
    }

    /**
     * 设置站点功能区围栏-V2
     */
    public void setStationFunctionAreaFenceV2(StationV2FunctionAreaList fenceList, StationV2FunctionArea curFence, Padding padding, float zoom) {
        // Unlike the V3 variant and setStationFencePoi, this only acts on a controller that has
        // already started; it never starts one.
        if (controller != null && controller.isStarted()) {
            controller.setStationFunctionAreaFence(fenceList, curFence, padding, zoom);
        }

    }

    public void setStationFunctionAreaFenceV3(StationV3FunctionArea curFence, Padding padding,
                                              final boolean isFromMove, float zoom) {
        if (controller != null) {
            controller.setStationFunctionAreaFence(curFence, padding, isFromMove, zoom);
        }
    }


    /**
     * 设置推荐上车点
     */
    public void setSugRecPoi(RpcPoi rpcPoi) {
        // The poi is stored only when a controller exists. It is cleared again on every address
        // change and compared against in onFetchAddressFailed.
        if (controller != null) {
            sugRecPoi = rpcPoi;
            controller.setSugRecPoi(sugRecPoi);
            PoiBaseLog.log("departurepin", "setSugRecPoi poi: " + rpcPoi);
        }
    }

    /**
     * Counts down while quota is non-negative, then reports whether it is still non-negative.
     * Starting from 1: the first call leaves 0 and returns true, the second leaves -1 and returns
     * false, and later calls stay at -1 and keep returning false.
     */
    public boolean tryConsumeQuota() {
        if (quota >= 0) {
            quota--;
        }
        return quota >= 0;
    }

    /**
     * 更新用户位置
     */
    public void updateCurrentLocation(DIDILocation location) {
        // Dropped before setupController runs. The location must be non-null, because
        // toModelLocation reads it directly.
        if (!started) {
            return;
        }
        if (controller != null) {
            controller.updateCurrentLocation(toModelLocation(location));
        }
    }

    @NonNull
    public final Location toModelLocation(DIDILocation lastLocation) {
        Location location = new Location();
        location.longtitude = lastLocation.getLongitude();
        location.latitude = lastLocation.getLatitude();
        location.accuracy = lastLocation.getAccuracy();
        location.altitude = lastLocation.getAltitude();
        location.time = lastLocation.getTime();
        location.provider = lastLocation.getProvider();
        location.bearing = lastLocation.getBearing();
        location.speed = lastLocation.getSpeed();
        location.coordinateType = lastLocation.getCoordinateType();
        return location;
    }

    /**
     * 创建入参模型提供者.
     */
    public final IDepartureParamModel createParamModel() {
        // Each getter reads this object's fields when it is called, not when the model is built,
        // so later changes to startPoi, pageType, showInvalidPoi or param are seen by the
        // controller. getBizId, getAcckey, isRoaming, getSupportRespectOldMode and the three
        // user-info getters read param with no null check, so they rely on setupController having
        // stored a non-null param.
        IDepartureParamModel paramModel = new IDepartureParamModel() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public Map getMap() {
                return map;
            }

            @Override
            public String getPhone() {
                // The phone number, token and uid getters return an empty string when the callback
                // is missing or gives back an empty value, never null.
                if (param.getUserInfoCallback != null) {
                    String phoneNumber = param.getUserInfoCallback.getPhoneNumber();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        return phoneNumber;
                    }
                }
                return "";
            }

            @Override
            public String getToken() {
                if (param.getUserInfoCallback != null) {
                    String token = param.getUserInfoCallback.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        return token;
                    }
                }
                return "";
            }

            @Override
            public String getPassengerId() {
                if (param.getUserInfoCallback != null) {
                    String uid = param.getUserInfoCallback.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        return uid;
                    }
                }
                return "";
            }

            @Override
            public int getBizId() {
                return param.productid;
            }

            @Override
            public String getAcckey() {
                return param.accKey;
            }

            @Override
            public int getTransnationalType() {
                return param != null ? param.transnationalType : 0;
            }

            @Override
            public boolean isTransnational() {
                return param != null && param.is_transnational;
            }

            @Override
            public boolean isRoaming() {
                return param.isGlobalRequest;
            }

            @Override
            public int getJwReqType() {
                if (param != null) {
                    return param.jwReqType;
                } else {
                    return 0;
                }
            }

            @Override
            public String getGlobalToken() {
                return param != null && !TextUtils.isEmpty(param.globalToken) ? param.globalToken : "";
            }

            @Override
            public String getGlobalUid() {
                return param != null && !TextUtils.isEmpty(param.globalUserId) ? param.globalUserId : "";
            }

            @Override
            public RpcPoi getStartPoi() {
                return startPoi;
            }

            @Override
            public RpcPoi getDestPoi() {
                return param != null && param.endPoiAddressPair != null ? param.endPoiAddressPair.rpcPoi : null;
            }

            @Override
            public DepartureType getDepartureType() {
                // TYPE_DEFAULT, TYPE_60 and any other value all map to DEPARTURE_CONFIRM; only the
                // three minibus types get their own DepartureType.
                if (pageType == TYPE_MINI_BUS) {
                    return DepartureType.MINI_BUS;
                }
                if (pageType == TYPE_INTELLIGENT_MINI_BUS) {
                    return DepartureType.INTELLIGENT_MINI_BUS;
                }
                if (pageType == TYPE_INTELLIGENT_MINI_BUS_EXT) {
                    return DepartureType.INTELLIGENT_MINI_BUS_EXT;
                }
                return DepartureType.DEPARTURE_CONFIRM;
            }

            @Override
            public boolean isPassengerApp() {
                return true;
            }

            @Override
            public boolean isDepartureV8() {
                return param != null && "homepage_v8".equals(param.entrancePageId);
            }

            @Override
            public boolean getSupportRespectOldMode() {
                return param.isSupportRespectOldMode;
            }

            @Override
            public boolean showInvalidPoi() {
                return showInvalidPoi;
            }

            @Override
            public int getFilterRec() {
                // 2 is returned only for TYPE_INTELLIGENT_MINI_BUS; every other page type,
                // including TYPE_INTELLIGENT_MINI_BUS_EXT, gets 4.
                if (pageType == TYPE_INTELLIGENT_MINI_BUS) {
                    return 2;
                }
                return 4;
            }

            @Override
            public String getAccessKeyId() {
                return param != null ? param.accessKeyId : "";
            }

            @Override
            public String getMapSdkType(){
                return com.didi.sdk.map.common.base.util.CommonPoiSelectUtil.convert2MapType(map.getMapVendor());
            }

            @Override
            public long getDepartureTime() {
                // Gives the current time on each call, not a time stored in advance.
                return System.currentTimeMillis();
            }

            @Override
            public void beforeDrawMapElements(RpcPoi address) {
                // Lets the outer listener act on the address before the controller draws its map
                // elements.
                if (addressChangedListener != null) {
                    addressChangedListener.beforeDrawMapElements(address);
                }
            }
        };
        return paramModel;
    }

    public <T extends BaseBubble> T createBubble(Class<T> clazz) {
        // The result is cast to T without a check, and controller must already exist.
        return (T) controller.createNewCommonBubble(clazz);
    }

    /**
     * Needs a controller. It removes the gesture listener, resets DepartureDB, unregisters this
     * object from the controller and stops it; started is cleared first so alpha and location
     * updates are ignored from then on.
     */
    public void destroy() {
        started = false;
        PoiBaseLog.log("departurepin", "destroy");
        if (map != null) {
            map.removeOnMapGestureListener(mapGestureListener);
        }
        DepartureDB.reset();
        controller.removeDepartureAddressChangedListener(this);
        controller.stop();
    }

    /**
     * 显示最合适的地图范围
     */
    public void showBestView() {
        if (controller != null) {
            controller.doDepartureBestView();
        }
    }

    /**
     * With fromReverse, the result is the last effective fix, tagged "wgs84" when its coordinate
     * type is 0 and "gcj02" otherwise. With no effective fix, latlng is null and cotype is "".
     * Without fromReverse, the stored pin is used, or the stored location and its type when no pin
     * has been stored, for example after a first-guide setDepartureLocation.
     */
    public LatlngCotype getPinLocation(boolean fromReverse) {
        LatLng latLng = null;
        String type = "";
        if (fromReverse) {
            DIDILocation didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (!useLocationCache) {
                didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            }
            if (didiLocation != null && didiLocation.isEffective()) {
                type = didiLocation.getCoordinateType() == 0 ? "wgs84" : "gcj02";
                latLng = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
                PoiBaseLog.log("departurepin", "pin_loc using loc: " + latLng);
            }
        } else {
            type = DepartureDB.getInstance().getPinCoordinateType();
            latLng = DepartureDB.getInstance().getPinLocation();
            if (latLng == null) {
                type = DepartureDB.getInstance().getLocationCoordinateType();
                latLng = DepartureDB.getInstance().getLocation();
            }
            PoiBaseLog.log("departurepin", "pin_loc using db: " + latLng);
        }
        LatlngCotype latlngCotype = new LatlngCotype();
        latlngCotype.latlng = latLng;
        latlngCotype.cotype = type;
        return latlngCotype;
    }

    /**
     * 离场地址更新回调
     */
    @Override
    public void onDepartureAddressChanged(DepartureAddress departureAddress) {
        // The suggested poi is dropped on every address change, so onFetchAddressFailed matches it
        // only until the next resolved address.
        this.sugRecPoi = null;
        if (departureAddress != null) {
            // startPoi takes the new address even if it is not valid; DepartureDB is updated only
            // for a valid one.
            startPoi = departureAddress.getAddress();
            if (startPoi.isValid()) {
                RpcPoiBaseInfo baseInfo = departureAddress.getAddress().base_info;
                LatLng latLng = new LatLng(baseInfo.lat, baseInfo.lng);
                DepartureDB.getInstance().setPinCoordinateType(baseInfo.coordinate_type);
                DepartureDB.getInstance().setPinLocation(latLng);
                DepartureDB.getInstance().setCityId(baseInfo.city_id);
                // A value of 1 counts as recommended-absorbed; any other value stores false.
                DepartureDB.getInstance().setRecommendAbsorb(baseInfo.is_recommend_absorb == 1);
                PoiBaseLog.log("departurepin", "onDepartureAddressChanged: " + baseInfo);
            }
        }
        // The event is forwarded whether or not the address was null or valid.
        if (addressChangedListener != null) {
            addressChangedListener.onDepartureAddressChanged(departureAddress);
        }

    }

    @Override
    public void onDepartureCityChanged(DepartureAddress departureAddress) {
        if (addressChangedListener != null) {
            addressChangedListener.onDepartureCityChanged(departureAddress);
        }
    }

    @Override
    public void onDepartureLoading(LatLng latLng, String coorType) {
        PoiBaseLog.log("departurepin", "onDepartureLoading: " + latLng);
        // Storing the point as soon as loading starts lets getPinLocation(false) return it before
        // any address has resolved.
        DepartureDB.getInstance().setPinLocation(latLng);
        DepartureDB.getInstance().setPinCoordinateType(coorType);
        if (addressChangedListener != null) {
            addressChangedListener.onDepartureLoading(latLng, coorType);
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng) {
        // Builds a placeholder start poi at the failed point, using default display and city
        // strings, city id -1, fixed poi id and source tag, and a coordinate type taken from the
        // map vendor. If the point equals the suggested poi's coordinates, that poi's display name
        // is used for all three name fields. DepartureDB is not updated here, and the listener
        // receives only the coordinates, so the placeholder is reached through startPoi.
        String displayName = context.getString(R.string.poi_one_address_select_destination_location_address);
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = displayName;
        baseInfo.address = displayName;
        baseInfo.addressAll = displayName;
        if (sugRecPoi != null && sugRecPoi.base_info != null
                && latLng.equals(new LatLng(sugRecPoi.base_info.lat, sugRecPoi.base_info.lng))) {
            baseInfo.displayname = sugRecPoi.base_info.displayname;
            baseInfo.address = sugRecPoi.base_info.displayname;
            baseInfo.addressAll = sugRecPoi.base_info.displayname;
        }
        baseInfo.city_id = -1;
        baseInfo.city_name = context.getString(R.string.poi_one_address_select_city_default_name);
        baseInfo.poi_id = "rgeo_default";
        baseInfo.srctag = "android_default";
        baseInfo.lat = latLng.latitude;
        baseInfo.lng = latLng.longitude;
        baseInfo.coordinate_type = com.didi.sdk.map.common.base.util.LatLngUtil.convert2CooradinateType(map.getMapVendor());
        RpcPoi rpcPoi = new RpcPoi();
        rpcPoi.base_info = baseInfo;
        startPoi = rpcPoi;
        PoiBaseLog.log("departurepin", "onFetchAddressFailed");
        if (addressChangedListener != null) {
            addressChangedListener.onFetchAddressFailed(latLng);
        }
    }

    @Override
    public void onStartDragging() {
        PoiBaseLog.log("departurepin", "onStartDragging");
        // Marks the pin as moved by the user, the same flag setDepartureLocation writes from its
        // userMoved argument.
        DepartureDB.getInstance().setUserMoved(true);
        if (addressChangedListener != null) {
            addressChangedListener.onStartDragging();
        }
    }

    /**
     * 启动离场点
     */
    public void startDeparture(boolean isCallPage, PoiSelectParam param, Padding padding) {
        // A call page gets the TYPE_60 controller; every other caller gets the default one.
        setupController(isCallPage ? TYPE_60 : TYPE_DEFAULT, param, padding);
    }

    /**
     * Builds and wires a new controller. param must be non-null, because
     * setCallerIdAndExtendParams and the config provider read it directly. The start poi from the
     * param's start pair replaces startPoi when present.
     */
    public void setupController(@Type int pageType, PoiSelectParam param, Padding padding) {
        this.pageType = pageType;
        this.param = param;
        this.padding = padding;
        if (param != null && param.startPoiAddressPair != null) {
            startPoi = param.startPoiAddressPair.rpcPoi;
        }

        IDepartureParamModel paramModel = createParamModel();
        // TYPE_60 gets DepartureController60, the three minibus types share
        // MinibusDepartureController, and every other value, TYPE_DEFAULT included, gets the base
        // DepartureController.
        if (pageType == TYPE_60) {
            controller = new DepartureController60(paramModel);
        } else if (pageType == TYPE_MINI_BUS
                || pageType == TYPE_INTELLIGENT_MINI_BUS
                || pageType == TYPE_INTELLIGENT_MINI_BUS_EXT) {
            controller = new MinibusDepartureController(paramModel);
        } else {
            controller = new DepartureController(paramModel);
        }
        controller.setConfigInfoProvider(new IConfigInfoProvider() {
            @Override
            public String getCallerId() {
                // Caller id and entrance page id are read from param on each call, while the page
                // id is always "pickupconfirm".
                return DeparturePin.this.param.callerId;
            }

            @Override
            public String getEntrancePageId() {
                return DeparturePin.this.param.entrancePageId;
            }

            @Override
            public String getPageId() {
                return "pickupconfirm";
            }
        });
        controller.setCallerIdAndExtendParams(param.callerId, param.extendParam);

        controller.setShowRecommendDeparture(true);
        // Registering this object, not the outer listener, is what lets the callbacks below update
        // DepartureDB and startPoi before forwarding.
        controller.addDepartureAddressChangedListener(this);

        if (pageType == TYPE_INTELLIGENT_MINI_BUS || pageType == TYPE_INTELLIGENT_MINI_BUS_EXT) {
            // Only the two intelligent minibus types handle station marker clicks: a short toast
            // is shown and the click is tracked with 1 for TYPE_INTELLIGENT_MINI_BUS or 2 for the
            // EXT type.
            controller.setStationMarkerClickListener(new CollisionMarker.OnCollisionMarkerClickListener() {

                @Override
                public boolean onClick() {
                    if (context != null) {
                        ToastUtil.showToast(context, "发单后确认上车站点", Toast.LENGTH_SHORT);
                    }

                    AddressTrack.trackBusStopBoardClick(pageType == TYPE_INTELLIGENT_MINI_BUS? 1: 2);
                    return false;
                }

                @Override
                public boolean onClickAt(float x, float y) {
                    return false;
                }
            });
        }

        if (map != null) {
            map.addOnMapGestureListener(mapGestureListener);
        }
        // Set last, so alpha and location updates are accepted only once the controller and
        // listeners are in place.
        started = true;
    }

    /**
     * Returns true for entrance type 1 only when the start pair's source type is 3, and for
     * entrance type 2 only when the business type is a confirmed category. For example, type 1
     * with source type 2 gives false, as does a null param or null start pair.
     */
    public final boolean isConfirmPageEntrance(PoiSelectParam poiSelectParam) {
        if (poiSelectParam != null && poiSelectParam.startPoiAddressPair != null) {
            if (poiSelectParam.entranceDepartureConfirmPageType == 1
                    && poiSelectParam.startPoiAddressPair.sourceType == 3) {
                return true;
            }
            if (poiSelectParam.entranceDepartureConfirmPageType == 2) {
                return ConfirmedProductCategory.getInstance().isConfirmedCategory(poiSelectParam.businessType);
            }
        }
        return false;
    }

    public void updateRecommendMarks(RpcPoi selectedPoi, Padding padding, boolean isShow, Float zoom, boolean zoomTo) {
        // Recommended marks exist only on DepartureController60; with any other controller the
        // call does nothing.
        if (controller != null && controller instanceof DepartureController60) {
            ((DepartureController60) controller).updateRecommendDepartureMarksAndAdsorb(selectedPoi, padding, isShow, zoom, zoomTo);
        }
    }

    public void removeDepartureBubble() {
        // Needs a controller; unlike most setters here there is no null check.
        controller.removeDepartureBubble();
    }

    public void removeDepartureBubbleAnimated(boolean animated) {
        controller.removeDepartureBubble(animated);
    }

    // 切换为绿色Icon
    public void useGreenMinibusPin() {
        // Only the minibus controller can swap its pin icon; with other controllers this and
        // restoreMinibusPin do nothing.
        if (controller instanceof MinibusDepartureController) {
            MinibusDepartureController minibusController = (MinibusDepartureController) controller;
            minibusController.replaceDeparturePin2ResIdIconView(R.drawable.minibus_green_departure_icon);
        }
    }

    // 恢复大头针Icon
    public void restoreMinibusPin() {
        if (controller instanceof MinibusDepartureController) {
            MinibusDepartureController minibusController = (MinibusDepartureController) controller;
            minibusController.replaceResIdIconView2DeparturePin();
        }
    }
}
