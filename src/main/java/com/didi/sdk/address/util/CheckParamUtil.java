/*
 * Validates an AddressParam in a fixed order and returns an AddressParamCheckInfo carrying the
 * code of the first failed check. The codes run 2 for a null param, 3 and 4 for empty map types, 5
 * to 7 for the current address, and 8 to 10 for the target address. Code 1 is reached only when
 * every check passes.
 */
package com.didi.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.address.address.AddressParam;
import com.sdk.address.address.AddressParamCheckInfo;
import com.didi.sdk.util.TextUtil;

public class CheckParamUtil {


    public static AddressParamCheckInfo checkCommonAddrParam(AddressParam param) {
        if (param == null) {
            return new AddressParamCheckInfo(2);
        }
        if (TextUtils.isEmpty(param.sdkMapType)) {
            return new AddressParamCheckInfo(3);
        }
        if (TextUtils.isEmpty(param.mapType)) {
            return new AddressParamCheckInfo(4);
        }
        if (param.currentAddress == null) {
            return new AddressParamCheckInfo(5);
        }
        // An address with either coordinate equal to Double.MIN_VALUE (the smallest positive
        // double) gets code 6.
        if (param.currentAddress.getLatitude() != Double.MIN_VALUE
                && param.currentAddress.getLongitude() != Double.MIN_VALUE) {

        } else {
            return new AddressParamCheckInfo(6);
        }
        if (TextUtil.isEmpty(param.currentAddress.cityName)) {
            return new AddressParamCheckInfo(7);
        }
        if (param.targetAddress == null) {
            return new AddressParamCheckInfo(8);
        }
        // The target address gets the same coordinate test, with code 9.
        if (param.targetAddress.getLatitude() != Double.MIN_VALUE
                && param.targetAddress.getLongitude() != Double.MIN_VALUE) {

        } else {
            return new AddressParamCheckInfo(9);
        }
        if (TextUtil.isEmpty(param.targetAddress.cityName)) {
            return new AddressParamCheckInfo(10);
        }
        return new AddressParamCheckInfo(1);
    }
}
