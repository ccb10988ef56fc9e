package com.sdk.address.util;

import android.text.TextUtils;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * Checks what an address page or request is given before it starts.
 */
public class ParamUtil {

    /** A page that searches places needs the map type and the user's current and target places. */
    public static void checkAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
        if (param.currentAddress == null) {
            throw new AddressException("AddressParam.currentAddress is null");
        }
        if (param.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }

    /** Home, company and favourites belong to a signed-in user. */
    public static void checkCommonAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (param.getUserInfoCallback == null || TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
    }

    public static void checkCommuteSettingsParam(AddressParam param) throws AddressException {
        checkCommonAddressParam(param);
    }

    public static void checkAddressDetailParam(AddressParam param, String type) throws AddressException {
        checkCommonAddressParam(param);
        if (TextUtils.isEmpty(type)) {
            throw new AddressException("address type is null");
        }
    }

    public static void checkUpdateCommonAddressParam(AddressParam param, RpcPoi address) throws AddressException {
        checkCommonAddressParam(param);
        if (address == null || address.base_info == null) {
            throw new AddressException("address is null");
        }
    }

    /** The station page needs the product and the place the stations are looked up around. */
    public static void checkStationParam(PoiSelectParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("PoiSelectParam is null");
        }
        if (param.currentAddress == null && param.searchTargetAddress == null) {
            throw new AddressException("PoiSelectParam.currentAddress is null");
        }
    }
}
