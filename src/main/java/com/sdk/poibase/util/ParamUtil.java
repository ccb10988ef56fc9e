/*
 * Converts the SDK's request parameter objects into one another: three builders turn a scene,
 * POI-select or address parameter into a BatchUpdateParam, one turns a POI-select parameter into a
 * GuessDestSwitchParam, one turns an AddressParam into a PoiSelectParam, and one copies part of an
 * RpcPoiBaseInfo. Every method is static and keeps no state; each creates a new object and copies
 * fields across one at a time, so a field added to a source type reaches the result only if a line
 * is added here. Builders given a null parameter return a freshly constructed result rather than
 * null, while copyPoiBaseInfo returns null.
 */
package com.sdk.poibase.util;

import android.text.TextUtils;

import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.homecompany.param.GuessDestSwitchParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;

public class ParamUtil {

    /**
     * Copies the shared request fields and identity fields straight from the scene parameter, with
     * no callback lookup. A null input yields an untouched BatchUpdateParam, so callers never need
     * a null check but may get empty fields.
     */
    public static BatchUpdateParam buildBatchUpdateParamFromSceneInfo(SceneInfoParam sceneInfoParam){

        BatchUpdateParam batchUpdateParam = new BatchUpdateParam();
        if(sceneInfoParam == null)
            return batchUpdateParam;

        batchUpdateParam.productid = sceneInfoParam.productid;
        batchUpdateParam.accKey = sceneInfoParam.accKey;
        batchUpdateParam.mapType = sceneInfoParam.mapType;
        batchUpdateParam.coordinateType = sceneInfoParam.coordinateType;
        batchUpdateParam.requesterType = sceneInfoParam.requesterType;
        batchUpdateParam.searchTargetAddress = sceneInfoParam.searchTargetAddress;
        batchUpdateParam.currentAddress = sceneInfoParam.currentAddress;

        batchUpdateParam.phoneNum = sceneInfoParam.phoneNum;
        batchUpdateParam.token = sceneInfoParam.token;

        batchUpdateParam.callerId = sceneInfoParam.callerId;
        batchUpdateParam.passengerType = sceneInfoParam.passengerType;
        batchUpdateParam.extendParam = sceneInfoParam.extendParam;
        batchUpdateParam.isGlobalRequest = sceneInfoParam.isGlobalRequest;

        batchUpdateParam.lang = sceneInfoParam.lang;

        // userId is copied only here, so the passenger-id fallback below sees exactly the scene's
        // own userId.
        batchUpdateParam.userId = sceneInfoParam.userId;
        batchUpdateParam.token = sceneInfoParam.token;
        batchUpdateParam.phoneNum = sceneInfoParam.phoneNum;

        batchUpdateParam.accessKeyId = sceneInfoParam.accessKeyId;

        // Fall back to the passenger id when no user id is given
        if(TextUtils.isEmpty(batchUpdateParam.userId)){
            batchUpdateParam.userId = sceneInfoParam.passengerId;
        }

        return batchUpdateParam;
    }

    /**
     * Builds a BatchUpdateParam from a POI-select parameter, taking identity from the user-info
     * callback when one is set and falling back field by field to the parameter's own values.
     * Unlike the scene builder, it also carries addressType.
     */
    public static BatchUpdateParam buildBatchUpdateParamFromPoiSelect(PoiSelectParam poiSelectParam){

        BatchUpdateParam batchUpdateParam = new BatchUpdateParam();
        if(poiSelectParam == null)
            return batchUpdateParam;

        batchUpdateParam.productid = poiSelectParam.productid;
        batchUpdateParam.accKey = poiSelectParam.accKey;
        batchUpdateParam.mapType = poiSelectParam.mapType;
        batchUpdateParam.coordinateType = poiSelectParam.coordinateType;
        batchUpdateParam.requesterType = poiSelectParam.requesterType;
        batchUpdateParam.searchTargetAddress = poiSelectParam.searchTargetAddress;
        batchUpdateParam.currentAddress = poiSelectParam.currentAddress;

        batchUpdateParam.phoneNum = poiSelectParam.phoneNum;
        batchUpdateParam.token = poiSelectParam.token;

        batchUpdateParam.callerId = poiSelectParam.callerId;
        batchUpdateParam.passengerType = poiSelectParam.passengerType;
        batchUpdateParam.extendParam = poiSelectParam.extendParam;
        batchUpdateParam.isGlobalRequest = poiSelectParam.isGlobalRequest;

        batchUpdateParam.lang = poiSelectParam.lang;

        // With a callback present, its uid, token and phone number replace the values copied
        // above, including any empty ones it returns.
        AddressGetUserInfoCallback getUserInfoCallback = poiSelectParam.getUserInfoCallback;
        if(getUserInfoCallback != null){
            batchUpdateParam.userId = getUserInfoCallback.getUid();
            batchUpdateParam.token = poiSelectParam.getUserInfoCallback.getToken();
            batchUpdateParam.phoneNum = poiSelectParam.getUserInfoCallback.getPhoneNumber();
        }

        // Each identity field falls back on its own. For example, if the callback returns uid ""
        // but a non-empty token, userId becomes poiSelectParam.userId while the callback's token
        // is kept.
        if(TextUtils.isEmpty(batchUpdateParam.userId)){
            batchUpdateParam.userId = poiSelectParam.userId;
        }
        if(TextUtils.isEmpty(batchUpdateParam.phoneNum)){
            batchUpdateParam.phoneNum = poiSelectParam.phoneNum;
        }
        if(TextUtils.isEmpty(batchUpdateParam.token)){
            batchUpdateParam.token = poiSelectParam.token;
        }

        batchUpdateParam.accessKeyId = poiSelectParam.accessKeyId;
        batchUpdateParam.addressType = poiSelectParam.addressType;

        return batchUpdateParam;
    }

    /**
     * Maps AddressParam fields, some with different names (coordinate_type, requester_type,
     * targetAddress, extendParams), onto the batch-update fields.
     */
    public static BatchUpdateParam buildBatchUpdateParamFromAddress(AddressParam addressParam){

        BatchUpdateParam batchUpdateParam = new BatchUpdateParam();

        if(addressParam == null)
            return batchUpdateParam;

        batchUpdateParam.productid = addressParam.productid;
        batchUpdateParam.accKey = addressParam.accKey;
        batchUpdateParam.mapType = addressParam.mapType;
        batchUpdateParam.coordinateType = addressParam.coordinate_type;
        batchUpdateParam.requesterType = addressParam.requester_type;
        batchUpdateParam.searchTargetAddress = addressParam.targetAddress;
        batchUpdateParam.currentAddress = addressParam.currentAddress;

        batchUpdateParam.callerId = addressParam.callerId;
        batchUpdateParam.passengerType = addressParam.passengerType;
        batchUpdateParam.extendParam = addressParam.extendParams;
        batchUpdateParam.isGlobalRequest = addressParam.isGlobalRequest;

        batchUpdateParam.lang = addressParam.lang;

        batchUpdateParam.accessKeyId = addressParam.accessKeyId;

        // Identity comes only from the callback here. Without one, phoneNum, token and userId are
        // not set by this method, and an empty value from the callback is kept as-is because no
        // fallback follows.
        AddressGetUserInfoCallback getUserInfoCallback = addressParam.getUserInfoCallback;
        if(getUserInfoCallback != null){
            batchUpdateParam.phoneNum = getUserInfoCallback.getPhoneNumber();
            batchUpdateParam.token = addressParam.getUserInfoCallback.getToken();
            batchUpdateParam.userId = addressParam.getUserInfoCallback.getUid();
        }

        batchUpdateParam.addressType = addressParam.addressType;

        return batchUpdateParam;
    }

    /**
     * Returns null both for a null source and for one with an empty poi_id, so callers cannot tell
     * these cases apart. Otherwise it returns a new object carrying only the twelve fields listed;
     * any other field keeps the value a fresh RpcPoiBaseInfo has.
     */
    public static RpcPoiBaseInfo copyPoiBaseInfo(RpcPoiBaseInfo src){
        if(src == null || TextUtils.isEmpty(src.poi_id)){
            return null;
        }

        RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
        poiBaseInfo.poi_id = src.poi_id;
        poiBaseInfo.displayname = src.displayname;
        poiBaseInfo.address = src.address;
        poiBaseInfo.lng = src.lng;
        poiBaseInfo.lat = src.lat;
        poiBaseInfo.srctag = src.srctag;
        poiBaseInfo.coordinate_type = src.coordinate_type;
        poiBaseInfo.provinceCode = src.provinceCode;
        poiBaseInfo.province = src.province;
        poiBaseInfo.city_id = src.city_id;
        poiBaseInfo.city_name = src.city_name;
        poiBaseInfo.categoryCode = src.categoryCode;
        return poiBaseInfo;
    }

    /**
     * Follows the same callback-first, then per-field fallback, identity logic as
     * buildBatchUpdateParamFromPoiSelect, but fills a GuessDestSwitchParam. It sets no addressType
     * and adds the city id.
     */
    public static GuessDestSwitchParam buildGuessDestSwitchParam(PoiSelectParam poiSelectParam) {

        GuessDestSwitchParam batchUpdateParam = new GuessDestSwitchParam();
        if (poiSelectParam == null)
            return batchUpdateParam;

        batchUpdateParam.productid = poiSelectParam.productid;
        batchUpdateParam.accKey = poiSelectParam.accKey;
        batchUpdateParam.mapType = poiSelectParam.mapType;
        batchUpdateParam.coordinateType = poiSelectParam.coordinateType;
        batchUpdateParam.requesterType = poiSelectParam.requesterType;
        batchUpdateParam.searchTargetAddress = poiSelectParam.searchTargetAddress;
        batchUpdateParam.currentAddress = poiSelectParam.currentAddress;

        batchUpdateParam.phoneNum = poiSelectParam.phoneNum;
        batchUpdateParam.token = poiSelectParam.token;

        batchUpdateParam.callerId = poiSelectParam.callerId;
        batchUpdateParam.passengerType = poiSelectParam.passengerType;
        batchUpdateParam.extendParam = poiSelectParam.extendParam;
        batchUpdateParam.isGlobalRequest = poiSelectParam.isGlobalRequest;

        batchUpdateParam.lang = poiSelectParam.lang;

        AddressGetUserInfoCallback getUserInfoCallback = poiSelectParam.getUserInfoCallback;
        if(getUserInfoCallback != null){
            batchUpdateParam.userId = getUserInfoCallback.getUid();
            batchUpdateParam.token = poiSelectParam.getUserInfoCallback.getToken();
            batchUpdateParam.phoneNum = poiSelectParam.getUserInfoCallback.getPhoneNumber();
        }
        if(TextUtils.isEmpty(batchUpdateParam.userId)){
            batchUpdateParam.userId = poiSelectParam.userId;
        }
        if(TextUtils.isEmpty(batchUpdateParam.phoneNum)){
            batchUpdateParam.phoneNum = poiSelectParam.phoneNum;
        }
        if(TextUtils.isEmpty(batchUpdateParam.token)){
            batchUpdateParam.token = poiSelectParam.token;
        }

        batchUpdateParam.accessKeyId = poiSelectParam.accessKeyId;

        // Copies the selection's city_id into the switch request's cityId.
        batchUpdateParam.cityId = poiSelectParam.city_id;

        return batchUpdateParam;
    }

    /**
     * Builds a selection parameter from an address parameter. A null input yields a new, unfilled
     * PoiSelectParam.
     */
    public static PoiSelectParam buildPoiSelectParam(AddressParam addressParam){

        if(addressParam == null) {
            return new PoiSelectParam();
        }

        PoiSelectParam poiSelectParam = new PoiSelectParam();

        poiSelectParam.city_id = addressParam.city_id;
        poiSelectParam.departure_time = addressParam.departure_time;
        poiSelectParam.query = addressParam.query;
        poiSelectParam.order_type = addressParam.order_type;
        poiSelectParam.assist = addressParam.assist;
        poiSelectParam.mansearch = addressParam.mansearch;

        poiSelectParam.is_no_cache = addressParam.is_no_cache;
        poiSelectParam.is_test = addressParam.is_test;
        poiSelectParam.productid = addressParam.productid;

        poiSelectParam.accKey = addressParam.accKey;
        poiSelectParam.mapType = addressParam.mapType;
        poiSelectParam.coordinateType = addressParam.coordinate_type;
        poiSelectParam.requesterType = addressParam.requester_type;
        poiSelectParam.currentAddress = addressParam.currentAddress;

        // The address parameter's target address is wrapped in an RpcPoi and then in a point pair,
        // and becomes the start pair of the selection.
        RpcPoi innerPoi = new RpcPoi(addressParam.targetAddress);
        poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(innerPoi);

        poiSelectParam.addressType = addressParam.addressType;

        poiSelectParam.showSelectCity = addressParam.showSelectCity;
        poiSelectParam.canSelectCity = addressParam.canSelectCity;
        poiSelectParam.isCrossCity = addressParam.isCrossCity;
        poiSelectParam.showAllCity = addressParam.showAllCity;
        poiSelectParam.fontScale = addressParam.fontScale;
        poiSelectParam.hideHomeCompany = addressParam.hideHomeCompany;
        poiSelectParam.isGlobalRequest = addressParam.isGlobalRequest;
        poiSelectParam.searchHint = addressParam.searchHint;

        poiSelectParam.passengerType = addressParam.passengerType;

        // Only the references are assigned, so both parameters share the same callback objects,
        // and a call made through either one reaches the same instance.
        poiSelectParam.managerCallback = addressParam.managerCallback;
        poiSelectParam.getUserInfoCallback = addressParam.getUserInfoCallback;

        poiSelectParam.setCities(addressParam.getCities());

        poiSelectParam.isDisplayTrafficReport = addressParam.isDisplayTrafficReport;

        poiSelectParam.lang = addressParam.lang;

        return poiSelectParam;
    }
}
