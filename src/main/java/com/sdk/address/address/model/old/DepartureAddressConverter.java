/*
 * Maps the map-poi-select DepartureAddress model, whose address is an RpcPoi, onto this package's
 * DepartureAddress and Address. convertDepartureAddress is the entry point and rejects input that
 * has no base info. It builds the Address through convertAddress and converts each recommended
 * destination through convertRpcPoi. It then copies geofence tags, guidance, extend-info texts,
 * station, fence, country and card data, and may add a low-accuracy tip based on the last known
 * location. The other three methods are public helpers that dereference their inputs without null
 * checks.
 */
package com.sdk.address.address.model.old;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.R;
import com.sdk.address.address.confirm.departure.DepartureDB;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts com.didi.sdk.map.mappoiselect.model.DepartureAddress into this package's DepartureAddress.
 */
public class DepartureAddressConverter {
    /**
     * A last known location whose accuracy is above this value makes convertDepartureAddress
     * attach the low-accuracy tip.
     */
    public static final float ACCURACY_THRESHOLD = 200.0f;

    public static DepartureAddress convertDepartureAddress(Context context, com.didi.sdk.map.mappoiselect.model.DepartureAddress oldDA) {
        // Returns null rather than a partial object when the old model, its RpcPoi or the base
        // info is missing, because convertAddress dereferences base_info without checks.
        if (oldDA == null || oldDA.getAddress() == null || oldDA.getAddress().base_info == null) {
            return null;
        }
        Address address = convertAddress(oldDA);
        boolean isPrimary = oldDA.isRecommendPoi();
        ArrayList<Address> recommendDestinations = new ArrayList<>();
        if (!CollectionUtil.isEmpty(oldDA.getRecommendDestinations())) {
            for (RpcPoi rpcPoi : oldDA.getRecommendDestinations()) {
                // Every destination gets the parent's search id and language, and convertRpcPoi
                // marks each one as recommended.
                recommendDestinations.add(convertRpcPoi(rpcPoi, oldDA.getAddress().searchId, oldDA.getLanguage()));
            }
        }

        ArrayList<String> geofenceList = new ArrayList<>();
        ArrayList<String> oldGeofenceList = oldDA.getGeofenceTags();
        if (!CollectionUtil.isEmpty(oldGeofenceList)) {
            geofenceList.addAll(oldGeofenceList);
        }

        // Source 1 marks objects built by this converter, and the address display name becomes the
        // title.
        DepartureAddress newDA = new DepartureAddress(address, isPrimary, isPrimary, address.displayName, 1);
        newDA.recommended = isPrimary;
        // recommendDestinations and geofenceTags stay unassigned when nothing was collected, so
        // consumers see null instead of an empty list.
        if (!CollectionUtil.isEmpty(recommendDestinations)) {
            newDA.recommendDestinations = recommendDestinations;
        }

        if (!CollectionUtil.isEmpty(geofenceList)) {
            newDA.geofenceTags = geofenceList;
        }

        // convertAboardInfo reads the guidance without a null check, so this guard is required
        // before calling it.
        if (oldDA.getSpecialPoiGuidance() != null) {
            newDA.aboardInfo = convertAboardInfo(oldDA);
        }

        //低精度tip
        DIDILocation didiLocation = LocationHelper.getInstance(context).getLastKnownLocation();
        // The tip is added only for an effective fix whose accuracy exceeds the threshold, and
        // only if DepartureDB has not recorded the tip as shown. For example, accuracy 350 sets it
        // and 150 does not.
        if (didiLocation != null && didiLocation.isEffective()
                && !DepartureDB.getInstance().hasShownLowAccuracyTip()
                && didiLocation.getAccuracy() > ACCURACY_THRESHOLD) {
            newDA.lowAccuracyTip = context.getResources().getString(R.string.mfv_departure_lowaccuracy);
        }

        //停车tag or 上下车点气泡
        RpcPoiExtendInfo extentInfo = oldDA.getAddress().extend_info;
        // Each text is copied only when it is non-empty; otherwise the field stays null.
        if (oldDA.getAddress().extend_info != null) {
            if (!TextUtils.isEmpty(extentInfo.start_parking_property)) {
                newDA.startParkingProperty = extentInfo.start_parking_property;
            }
            if (!TextUtils.isEmpty(extentInfo.bubble_desc)) {
                newDA.bubbleDesc = extentInfo.bubble_desc;
            }
            if (!TextUtils.isEmpty(extentInfo.start_right_side_desc)) {
                newDA.startRightSideDesc = extentInfo.start_right_side_desc;
            }
            if (!TextUtils.isEmpty(extentInfo.start_bottom_side_desc)) {
                // A non-empty bottom-side text is also reported as a parking_violation event
                // carrying the search id and the shown message.
                newDA.startBottomSideDesc = extentInfo.start_bottom_side_desc;
                Map<String, Object> params1 = new HashMap<>();
                params1.put("from_searchid", newDA.address.searchId);
                params1.put("show_msg", extentInfo.start_bottom_side_desc);
                Omega.trackEvent("parking_violation", params1);
            }
        }

        newDA.showStationInfo = oldDA.getShowStationInfo();
        newDA.fenceInfo = oldDA.getFenceInfo();

        // Each station field is kept only when its list has entries (function areas, station list,
        // function area list respectively); otherwise it is set to null.
        if (oldDA.getStationInfo() == null || CollectionUtil.isEmpty(oldDA.getStationInfo().functionAreas)) {
            newDA.stationInfo = null;
        } else {
            newDA.stationInfo = oldDA.getStationInfo();
            // Writes the outer showStationInfo value onto the StationInfo object that the getter
            // returned.
            newDA.stationInfo.showStationInfo = newDA.showStationInfo;
        }
        if (oldDA.getStationv2Info() == null || CollectionUtil.isEmpty(oldDA.getStationv2Info().stationList)) {
            newDA.stationV2Info = null;
        } else {
            newDA.stationV2Info = oldDA.getStationv2Info();
        }

        if (oldDA.getStationV3Info() == null || CollectionUtil.isEmpty(oldDA.getStationV3Info().functionAreaList)) {
            newDA.stationV3Info = null;
        } else {
            newDA.stationV3Info = oldDA.getStationV3Info();
        }

        if (oldDA.getAddress() != null && oldDA.getAddress().base_info != null) {
            newDA.countryId = oldDA.getAddress().base_info.countryId;
            newDA.countryCode = oldDA.getAddress().base_info.countryCode;
        }

        newDA.departureRecCardInfo = oldDA.getDepartureRecCardInfor();

        // True only when card info exists and its show flag equals 1; a null card or a flag of 0
        // gives false.
        newDA.showDepartureCard = newDA.departureRecCardInfo != null && newDA.departureRecCardInfo.isShowDeparureCard == 1;

        newDA.carPoolExtraMsg = oldDA.getCarPoolExtraMsg();

        // Keeps the source RpcPoi alongside the converted Address.
        newDA.poi = oldDA.getAddress();

        return newDA;
    }

    /**
     * Requires oldDA, its RpcPoi and base_info to be non-null, otherwise a NullPointerException is
     * thrown; convertDepartureAddress checks this before calling.
     */
    public static Address convertAddress(com.didi.sdk.map.mappoiselect.model.DepartureAddress oldDA) {
        Address address = new Address();
        address.uid = oldDA.getAddress().base_info.poi_id;
        address.displayName = oldDA.getAddress().base_info.displayname;
        address.address = oldDA.getAddress().base_info.address;
        address.fullName = oldDA.getAddress().base_info.addressAll;
        address.latitude = oldDA.getAddress().base_info.lat;
        address.longitude = oldDA.getAddress().base_info.lng;
        address.srcTag = oldDA.getAddress().base_info.srctag;
        // Stores the recommend flag as 1 or 0, which is the tag DepartureAddress.isPrimary reads.
        address.isRecommendTag = oldDA.isRecommendPoi() ? 1 : 0;
        // Translates the source coordinate type into this package's coordinate code.
        address.cotype = PoiSelectorCommonUtil.coordinateCodeByType(oldDA.getAddress().base_info.coordinate_type);
        address.weight = oldDA.getAddress().base_info.weight;
        address.cityId = oldDA.getAddress().base_info.city_id;
        address.cityName = oldDA.getAddress().base_info.city_name;
        address.language = oldDA.getLanguage();
        address.airportStr = oldDA.getAddress().specialPoiList;
        address.searchId = oldDA.getAddress().searchId;
        address.category = oldDA.getAddress().base_info.category;
        address.categoryCode = oldDA.getAddress().base_info.categoryCode;
        if (oldDA.getAddress().extend_info != null) {
            address.rawtag = oldDA.getAddress().extend_info.rawtag;
        }
        int[] geofence = oldDA.getAddress().geofence;
        // The ids are copied element by element into a new array, so later writes to the source
        // array don't reach the Address.
        if (geofence != null && !CollectionUtil.isEmpty(geofence)) {
            int[] temp = new int[geofence.length];
            for (int index = 0; index < geofence.length; index++) {
                temp[index] = geofence[index];
            }
            address.geofence = temp;
        }

        return address;
    }

    /**
     * Fills fewer fields than convertAddress, leaving out category, rawtag and airport data.
     * rpcPoi and its base_info must be non-null.
     */
    public static Address convertRpcPoi(RpcPoi rpcPoi, String searchId, String language) {
        Address address = new Address();
        address.uid = rpcPoi.base_info.poi_id;
        address.displayName = rpcPoi.base_info.displayname;
        address.address = rpcPoi.base_info.address;
        address.fullName = rpcPoi.base_info.addressAll;
        address.latitude = rpcPoi.base_info.lat;
        address.longitude = rpcPoi.base_info.lng;
        address.srcTag = rpcPoi.base_info.srctag;
        address.cotype = PoiSelectorCommonUtil.coordinateCodeByType(rpcPoi.base_info.coordinate_type);
        address.weight = rpcPoi.base_info.weight;
        address.cityId = rpcPoi.base_info.city_id;
        address.cityName = rpcPoi.base_info.city_name;
        address.language = language;
        // Set to 1 regardless of the input POI.
        address.isRecommendTag = 1;
        // Assigns the array reference, so unlike convertAddress the Address shares the RpcPoi's
        // geofence array.
        address.geofence = rpcPoi.geofence;
        address.searchId = searchId;
        return address;
    }

    /**
     * Copies the five guidance fields. getSpecialPoiGuidance must return non-null, which the only
     * call site in convertDepartureAddress checks first.
     */
    public static AboardInfo convertAboardInfo(com.didi.sdk.map.mappoiselect.model.DepartureAddress oldDA) {
        AboardInfo aboardInfo = new AboardInfo();
        aboardInfo.type = oldDA.getSpecialPoiGuidance().type;
        aboardInfo.title = oldDA.getSpecialPoiGuidance().title;
        aboardInfo.icon = oldDA.getSpecialPoiGuidance().icon;
        aboardInfo.description = oldDA.getSpecialPoiGuidance().description;
        aboardInfo.guidance = oldDA.getSpecialPoiGuidance().guidance;
        return aboardInfo;
    }
}
