/*
 * Places and manages a destination pin on a map by wrapping a MiniBusDestinationController,
 * feeding it device locations and relaying its address callbacks. Callers construct the pin, call
 * init to build the controller from a PoiSelectParam and register this object as its address
 * listener, then start the controller and location updates; destroy unregisters and stops them.
 * Location fixes, from the listener or the last known location, are converted to CommonLocation
 * before reaching the controller. Address events are forwarded to an optional outer listener,
 * while drag start and suggestion updates keep the dragging and sugRecPoi state.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.minibus.MiniBusDestinationController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.util.ToastUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * 标注destination pin
 */
public class DestinationPin implements OnCommonAddressChangeListener {

    public Map map;
    public Context context;

    public DIDILocationListener locationListener;
    public DIDILocationUpdateOption locationUpdateOption;
    public static final String TAG = "DestinationPin";
    /**
     * Set true at the end of init and false in destroy; while false, location fixes are dropped
     * and setDestinationAlpha does nothing.
     */
    public boolean active = false;

    public MiniBusDestinationController destinationController;
    /**
     * Types 4 and 5 get a station marker click handler in init, and type 5 also changes the
     * controller's second constructor argument.
     */
    public int pinType = 1;
    public PoiSelectParam selectParam;

    /**
     * Stays null until setDestinationAlpha succeeds while active with a controller present.
     */
    public Float destinationAlpha;
    /**
     * Becomes true in onStartDragging only when an outer listener is set, and is reset to false by
     * setSugRecPoi.
     */
    public boolean dragging = false;
    /**
     * Holds the last poi given to setSugRecPoi; cleared to null when a drag starts with an outer
     * listener set.
     */
    public RpcPoi sugRecPoi;

    public OnCommonAddressChangeListener addressChangeListener;

    public DestinationPin(Context context, Map mapView) {
        this.context = context;
        this.map = mapView;
    }

    /**
     * Must run before the other methods, because it creates destinationController and the location
     * listener and option, and buildSelectorConfig reads selectParam, so the field is assigned
     * first.
     */
    public void init(int pinType, PoiSelectParam param) {
        this.pinType = pinType;
        this.selectParam = param;
        // The second argument is 1 when pinType is 5 and Long.MAX_VALUE for every other type.
        destinationController = new MiniBusDestinationController(buildSelectorConfig(), pinType == 5 ? 1 : Long.MAX_VALUE);
        if (pinType == 4 || pinType == 5) {
            destinationController.setStationMarkerClickListener(new CollisionMarker.OnCollisionMarkerClickListener() {
                @Override
                public boolean onClick() {
                    if (DestinationPin.this.context != null) {
                        // Uses the outer context field through DestinationPin.this, checked for
                        // null first so no toast is attempted without a context.
                        ToastUtil.showToast(context, "发单后确认下车站点", Toast.LENGTH_SHORT);
                    }
                    // Reports 1 for pin type 4 and 2 for pin type 5, the only types that reach
                    // this handler.
                    AddressTrack.trackBusStopBoardClick(pinType == 4 ? 1 : 2);
                    return false;
                }

                @Override
                public boolean onClickAt(float x, float y) {
                    return false;
                }
            });
        }
        // Registering this object routes the controller's address callbacks through the overrides
        // below, which forward them outward.
        destinationController.addDestinationAddressChangedListener(this);
        active = true;

        locationListener = new DIDILocationListener() {

            @Override
            public void onLocationChanged(DIDILocation location) {

                // Fixes still arriving after destroy are ignored.
                if (!active) {
                    return;
                }
                destinationController.updateCurrentLocation(convertLocation(location));
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }

            @Override
            public void onLocationError(int error, ErrInfo errInfo) {

            }
        };
        // The default update option is tagged with this module key and later passed to
        // startLocationUpdates.
        locationUpdateOption = DIDILocationManager.getInstance(context).getDefaultLocationUpdateOption();
        locationUpdateOption.setModuleKey("destination_page_pin");

    }

    /**
     * Before moving, the controller's current location is refreshed from the last known location
     * when that fix is present and effective. zoom is a boxed Float and is passed through
     * unchanged.
     */
    public void setDestinationLocation(LatLng originLatLng, LatLng targetLatLng, boolean disableMove, Float zoom, boolean isForce, boolean anim,String address) {
        PoiBaseLog.log(TAG, "setDestinationLocation set loc move to: " + targetLatLng);
        Padding padding = CommonPoiSelectUtil.getDestinationDefaultPadding(context);
        DIDILocation mCarLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (mCarLocation != null && mCarLocation.isEffective()) {
            destinationController.updateCurrentLocation(convertLocation(mCarLocation));
        }
        // disableMove is inverted here, so passing true asks the controller not to move the map.
        destinationController.changeDestinationLocation(targetLatLng,address, padding, isForce, anim, !disableMove, zoom);

    }

    /**
     * Depends on init having created the listener and option.
     */
    public void startLocationUpdates() {
        DIDILocationManager.getInstance(context).startLocationUpdates(locationListener, locationUpdateOption);
    }

    public void stopLocationUpdates() {
        // Only detaches the listener; the controller keeps running until stopController or
        // destroy.
        DIDILocationManager.getInstance(context).removeListener(locationListener);
    }

    public void startController() {
        if (destinationController != null) {
            destinationController.start();
        }
    }

    public void stopController() {
        if (destinationController != null) {
            destinationController.stop();
            PoiBaseLog.log(TAG, "stop...");
        }
    }

    /**
     * Copies each DIDILocation field into a new CommonLocation; the argument must not be null
     * since every getter is called on it.
     */
    @NonNull
    public final CommonLocation convertLocation(DIDILocation location) {
        CommonLocation loc = new CommonLocation();
        loc.longtitude = location.getLongitude();
        loc.latitude = location.getLatitude();
        loc.accuracy = location.getAccuracy();
        loc.altitude = location.getAltitude();
        loc.time = location.getTime();
        loc.provider = location.getProvider();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.coordinateType = location.getCoordinateType();
        return loc;
    }

    /**
     * selectParam must be non-null, because its productid and accKey are read in the builder
     * constructor before any null check.
     */
    public final CommonSelectorParamConfig buildSelectorConfig(){

        CommonSelectorParamConfig.Builder builder = new CommonSelectorParamConfig.Builder(context, map,selectParam.productid
        , selectParam.accKey, "destination_confirm_mode");

        // Phone, uid and token are each added only when the user info callback exists and the
        // value is non-empty, so any missing one is left unset on the builder.
        if (selectParam.getUserInfoCallback != null && !TextUtils.isEmpty(selectParam.getUserInfoCallback.getPhoneNumber())) {
            builder.phone(selectParam.getUserInfoCallback.getPhoneNumber());
        }
        if (selectParam.getUserInfoCallback != null && !TextUtils.isEmpty(selectParam.getUserInfoCallback.getUid())) {
            builder.passengerId(selectParam.getUserInfoCallback.getUid());
        }
        if (selectParam.getUserInfoCallback != null && !TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
            builder.token( selectParam.getUserInfoCallback.getToken());
        }

        builder.roaming(selectParam.isGlobalRequest);
        if (selectParam != null){
            // start and dest are set only when the pair reports an RpcPoi.
            if (selectParam.startPoiAddressPair != null&& selectParam.startPoiAddressPair.hasRpcPoi()){
                builder.start(selectParam.startPoiAddressPair.rpcPoi);
            }
            if (selectParam != null && selectParam.endPoiAddressPair != null && selectParam.endPoiAddressPair.hasRpcPoi()){
                builder.dest(selectParam.endPoiAddressPair.rpcPoi);
            }
        }

        // Unlike dest, this takes the end rpcPoi without the hasRpcPoi check, so it may pass null
        // to the builder.
        RpcPoi endRecommendBaseInfo = (selectParam != null && selectParam.endPoiAddressPair != null) ? selectParam.endPoiAddressPair.rpcPoi : null;
        builder.poiconfirmBaseInfo(endRecommendBaseInfo);
        builder.callerId(selectParam.callerId);
        builder.setDestinationPage(true);
        if (selectParam!=null){
            builder.setAccessKeyId(selectParam.accessKeyId);
            builder.setTransnationalType(selectParam.transnationalType);
        }

        return builder.build();

    }

    /**
     * Every bubble is created under the same fixed tag string.
     */
    public <T extends BaseBubble> T createBubble(Class<T> clazz) {
        return destinationController.createDestinationBubble(clazz, "minibus_destination_confirm_mode");
    }

    public void removeMarker() {
        if (destinationController != null) {
            destinationController.removeDestinationMarker();
            PoiBaseLog.log(TAG, "removeDestinationMarker......");
        }
    }

    /**
     * Has no null check, so it requires init to have run.
     */
    public void removeBubble(boolean anim) {
        destinationController.removeDestinationBubble(anim);
    }

    public void guideBestView(Padding padding, LatLng startLatLng) {
        if (destinationController != null) {
            destinationController.doGuideBestView(padding, startLatLng);
            PoiBaseLog.log(TAG, "doBestView...: " + padding);
        }
    }

    /**
     * Clears active first so location fixes that still arrive are dropped, then detaches and nulls
     * the listener before unregistering from the controller and stopping it; requires init, since
     * destinationController is used without a check.
     */
    public void destroy() {
        active = false;
        PoiBaseLog.log(TAG, "destroy");
        if (locationListener != null) {
            DIDILocationManager.getInstance(context).removeListener(locationListener);
            locationListener = null;
        }
        destinationController.removeDestinationAddressChangedListener(this);
        destinationController.stop();
    }

    public void setDestinationAlpha(float destinationAlpha) {
        if (!active){
            return;
        }
        // The cached alpha is updated only after the controller accepts it, so getDestinationAlpha
        // reflects the last applied value.
        if (destinationController != null) {
            destinationController.setDestinationAlpha(destinationAlpha);
            this.destinationAlpha = destinationAlpha;
        }
    }

    public Float getDestinationAlpha() {
        return destinationAlpha;
    }

    public void setSupportDragReverse(boolean reverse) {
        if (destinationController != null) {
            destinationController.setSupportDragReverse(reverse);
            PoiBaseLog.log(TAG, "setSupportDragReverse: " + reverse);
        }
    }

    public void setDragGuidePoi(RpcPoi poi) {
        if (destinationController != null) {
            destinationController.setDragGuidePoi(poi);
            PoiBaseLog.log(TAG, "setDragGuidePoi rpcPoi: " + poi);
        }
    }

    public void setOperation(String operation) {
        if (destinationController != null) {
            destinationController.setOperation(operation);
            PoiBaseLog.log(TAG, "setPinOperation op: " + operation);
        }
    }

    public void setShowMode(String showMode) {
        if (destinationController != null) {
            destinationController.setMode(showMode);
            PoiBaseLog.log(TAG, "setShowMode showMode: " + showMode);
        }
    }

    public void replaceIconWithDeparturePin() {
        if (destinationController != null) {
            destinationController.replaceResIdIconView2DeparturePin();
        }
    }

    public void replaceIconWithDestinationIcon() {
        if (destinationController != null) {
            // Swaps the departure pin back to the bus destination drawable.
            destinationController.replaceDeparturePin2ResIdIconView(R.drawable.map_intelli_bus_destination_icon);
        }
    }

    /**
     * A new suggested poi ends the drag state set by onStartDragging.
     */
    public void setSugRecPoi(RpcPoi poi) {
        if (destinationController != null) {
            destinationController.setSugRecPoi(poi);
            sugRecPoi = poi;
            dragging = false;
            PoiBaseLog.log(TAG, "setSugRecPoi poi: " + poi);
        }
    }

    public void setAbsorbAddress(RpcPoi poi, String absorbTip) {
        if (destinationController != null) {
            destinationController.setGuideAbsorbAddress(poi, absorbTip);
            PoiBaseLog.log(TAG, "setAbsorbAddress...: " + poi);
        }
    }


    public void setAddressChangeListener(OnCommonAddressChangeListener listener) {
        this.addressChangeListener = listener;
    }

    /**
     * 拖动反查监听
     */
    @Override
    public void onLoading(LatLng mapcenter, String operation) {
        PoiBaseLog.log(TAG, "onDestinationLoading: " + mapcenter);
        if (addressChangeListener != null) {
            addressChangeListener.onLoading(mapcenter, operation);
        }
    }

    /**
     * 拖动反查成功
     */
    @Override
    public void onCommonAddressChanged(CommonAddressResult commonAddressResult) {
        // Logs base info only when the result, its address and that base info are valid, but
        // forwards the result to the outer listener in every case, including null.
        if (commonAddressResult != null && commonAddressResult.getAddress() != null && commonAddressResult.getAddress().isBaseInfoValid()) {
            PoiBaseLog.log(TAG, "onDestinationAddressChanged: " + commonAddressResult.getAddress().base_info);
        }
        if (addressChangeListener != null) {
            addressChangeListener.onCommonAddressChanged(commonAddressResult);
        }
    }
    /**
     * 拖动反查失败
     */
    @Override
    public void onFetchAddressFailed(LatLng latLng, String operation) {
        // The failing coordinate and operation are forwarded unchanged so the outer listener can
        // tell which lookup failed.
        PoiBaseLog.log(TAG, "onFetchAddressFailed");
        if (addressChangeListener != null) {
            addressChangeListener.onFetchAddressFailed(latLng, operation);
        }
    }

    @Override
    public void onStartDragging() {
        // The drag state changes only when an outer listener is set; without one, only the log
        // line runs.
        PoiBaseLog.log(TAG, "onStartDragging");
        if (addressChangeListener != null) {
            dragging = true;
            sugRecPoi = null;
            addressChangeListener.onStartDragging();
        }
    }

    @Override
    public void onCityChanged(CommonAddressResult commonAddressResult) {
        // Forwarded as is with no logging or state change.
        if (addressChangeListener != null) {
            addressChangeListener.onCityChanged(commonAddressResult);
        }
    }
}
