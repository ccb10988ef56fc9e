/*
 * Validates the AddressParam and Address inputs that callers pass into the address SDK, and builds
 * the common request parameter map. Each check method tests fields in a fixed order and throws on
 * the first one that is missing or holds a sentinel value, so the exception message names only the
 * first problem found. A method hands the param to printParamsPassFromProductToMapSdk for debug
 * logging only when every check has passed. addCommonParams does not depend on the checks: it
 * fills a map with device, app and locale values for a request.
 */
package com.didi.sdk.address.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sdk.address.address.AddressException;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

public class ParamUtil {
    /**
     * Writes the common fields into the given map and returns that same map, or a new map when
     * null is passed. Keys already present are overwritten. When context is null the appversion
     * and vcode keys are skipped, but channel, networkType, os, datatype, time and lang are always
     * written.
     */
    public static HashMap<String, Object> addCommonParams(Context context, HashMap<String, Object> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<String, Object>();
        }

        // Only the SUUID lookup is guarded. If it throws, "suuid" is set to an empty string so the
        // key is still present, while failures in the later calls propagate to the caller.
        try {
            String suuid = SUUIDHelper.getDiDiSUUID();
            hashMap.put("suuid", suuid);
        } catch (Exception ex) {
            hashMap.put("suuid", "");
        }

        if (context != null) {
            String appversion = WsgSecInfo.appVersionName(context.getApplicationContext());
            hashMap.put("appversion", appversion);

            // vcode is stored as a String, e.g. version code 123 becomes "123".
            String vcode = String.valueOf(WsgSecInfo.appVersionCode(context.getApplicationContext()));
            hashMap.put("vcode", vcode);
        }

        String channelId = SystemUtil.getChannelId();
        hashMap.put("channel", channelId);

        String networkType = SystemUtil.getNetworkType();
        hashMap.put("networkType", networkType);

        hashMap.put("os", Build.VERSION.RELEASE);
        hashMap.put("datatype", 1);
        // time is the wall-clock time in epoch milliseconds at the moment the map is built.
        hashMap.put("time", System.currentTimeMillis());
        hashMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());

        return hashMap;
    }

    /**
     * Used for suggestion requests: requires sdkMapType, mapType and a targetAddress with
     * coordinates and a city name. Unlike checkAddressParam, it does not examine currentAddress.
     */
    public static void checkSuggestAddressParam(AddressParam param) throws AddressException {

        if (param == null) {
            throw (new AddressException("AddressParam is null"));
        }

        if (TextUtils.isEmpty(param.sdkMapType)) {
            throw (new AddressException("AddressParam.sdkMapType is null"));
        }

        if (TextUtils.isEmpty(param.mapType)) {
            throw (new AddressException("AddressParam.mapType is null"));
        }

        Address address = param.targetAddress;
        if (address == null) {
            throw (new AddressException("AddressParam.targetAddress is null"));
        }

        // Double.MIN_VALUE acts as the "not set" marker for coordinates, so any other value,
        // including 0.0, passes this check.
        if (address.getLatitude() == Double.MIN_VALUE || address.getLongitude() == Double.MIN_VALUE) {
            throw (new AddressException("AddressParam.targetAddress "
                    + "Latitude or Longitude illegal"));
        }

        if (TextUtil.isEmpty(address.cityName)) {
            throw (new AddressException("AddressParam.targetAddress.cityName is null"));
        }
        // 打印参数
        printParamsPassFromProductToMapSdk(param, null);
    }



    /**
     * Requires sdkMapType and mapType, then applies the same coordinate and city checks to
     * currentAddress and then to targetAddress. A param missing both addresses therefore reports
     * the current address.
     */
    public static void checkAddressParam(AddressParam param) throws AddressException {

        if (param == null) {
            throw (new AddressException("AddressParam is null"));
        }

        if (TextUtils.isEmpty(param.sdkMapType)) {
            throw (new AddressException("AddressParam.sdkMapType is null"));
        }

        if (TextUtils.isEmpty(param.mapType)) {
            throw (new AddressException("AddressParam.mapType is null"));
        }

        Address currentAddress = param.currentAddress;
        if (currentAddress == null) {
            throw (new AddressException("AddressParam.currentAddress is null"));
        }

        if (currentAddress.getLatitude() == Double.MIN_VALUE
                || currentAddress.getLongitude() == Double.MIN_VALUE) {
            throw (new AddressException("AddressParam.currentAddress "
                    + "Latitude or Longitude illegal"));
        }

        if (TextUtil.isEmpty(currentAddress.cityName)) {
            throw (new AddressException("AddressParam.currentAddress.cityName is null"));
        }

        Address targetAddress = param.targetAddress;
        if (targetAddress == null) {
            throw (new AddressException("AddressParam.targetAddress is null"));
        }

        if (targetAddress.getLatitude() == Double.MIN_VALUE
                || targetAddress.getLongitude() == Double.MIN_VALUE) {
            throw (new AddressException("AddressParam.targetAddress "
                    + "Latitude or Longitude illegal"));
        }

        if (TextUtil.isEmpty(targetAddress.cityName)) {
            throw (new AddressException("AddressParam.targetAddress.cityName is null"));
        }
        // 打印参数
        printParamsPassFromProductToMapSdk(param, null);
    }

    /**
     *  Above 5.0.10 current address must contains provider and accuracy.
     */
    public static void checkAddressParamOfGetPoiList(AddressParam param) {
        // A null param or null currentAddress passes silently. The check fires only when a current
        // address exists but has no provider or has accuracy equal to Float.MIN_VALUE. It throws
        // an unchecked RuntimeException, so callers that catch only AddressException will not see
        // it.
        if (param != null) {
            Address currentAddress = param.currentAddress;
            if (currentAddress != null) {
                // Do check
                if (currentAddress.provider == null || currentAddress.accuracy == Float.MIN_VALUE) {
                    throw new RuntimeException("Above 5.0.10 current address must contains provider and accuracy.");
                }
            }
        }
    }

    /**
     * For reading saved addresses: needs token and mapType, but checks neither sdkMapType nor any
     * address fields.
     */
    public static void checkGetCommonAddressParam(AddressParam param) throws AddressException {

        if (param == null) {
            throw (new AddressException("AddressParam is null"));
        }

        if (TextUtils.isEmpty(param.token)) {
            throw (new AddressException("AddressParam.token is null"));
        }

        if (TextUtils.isEmpty(param.mapType)) {
            throw (new AddressException("AddressParam.mapType is null"));
        }
        // 打印参数
        printParamsPassFromProductToMapSdk(param, null);
    }

    /**
     * For deleting a saved address: needs token and a non-empty addressId, but does not check
     * mapType.
     */
    public static void checkDeleteCommonAddressParam(AddressParam param, String addressId) throws AddressException {

        if (param == null) {
            throw (new AddressException("AddressParam is null"));
        }

        if (TextUtils.isEmpty(param.token)) {
            throw (new AddressException("AddressParam.token is null"));
        }

        if (TextUtils.isEmpty(addressId)) {
            throw (new AddressException("addressName is null"));
        }
        // 打印参数
        printParamsPassFromProductToMapSdk(param, null);
    }

    /**
     * Checks token, mapType and addressType on the param, then requires the address to have a
     * display name, a street address and set coordinates before it can be stored.
     */
    public static void checkSetCommonAddressParam(AddressParam param, Address address) throws AddressException {
        if (param == null) {
            throw (new AddressException("AddressParam is null"));
        }

        if (TextUtils.isEmpty(param.token)) {
            throw (new AddressException("AddressParam.token is null"));
        }

        if (TextUtils.isEmpty(param.mapType)) {
            throw (new AddressException("AddressParam.mapType is null"));
        }

        // 3: home, 4: company
        if (param.addressType == 3
                || param.addressType == 4) {
        } else {
            // The empty branch above accepts the two allowed types; every other value, such as 0
            // or 5, reaches here and is rejected.
            throw (new AddressException("AddressParam.addressType illegal"
                    + "(AddressParam.ADDRESS_TYPE_HOME or AddressParam.ADDRESS_TYPE_COMPANY)"));
        }

        if (address == null) {
            throw (new AddressException("Address is null"));
        }

        if (TextUtils.isEmpty(address.getDisplayName())) {
            throw (new AddressException("address.getDisplayName() is null"));
        }

        if (TextUtils.isEmpty(address.getAddress())) {
            throw (new AddressException("address.getAddress() is null"));
        }

        double lat = address.getLatitude();
        double lng = address.getLongitude();
        if (lat == Double.MIN_VALUE || lng == Double.MIN_VALUE) {
            throw (new AddressException("Address Latitude or Longitude illegal"));
        }
        // 打印参数
        printParamsPassFromProductToMapSdk(param, null);
    }

    private static String filterChars(String str) {
        char[] chars = str.toCharArray();
        char[] newChars = new char[chars.length];
        int len = 0;
        for (int index = 0; index < chars.length; ++index) {
            char ch = chars[index];
            if (ch > 31 && ch < 127) {
                newChars[len++] = ch;
            }
        }
        return new String(newChars, 0, len);
    }

    /**
     * Logs both params under tag TAG_ADDRESS with a new Exception, which captures the caller's
     * stack at this point so the log shows which call path supplied them. The check methods pass
     * null for cityParam.
     */
    public static void printParamsPassFromProductToMapSdk(AddressParam addressParamparam, CityParam cityParam) {
        LogUtils.d("TAG_ADDRESS", new Exception(),
                "Parameter pass to sdk,addressParamparam is:%s, cityParam is:%s, and call stack is:", addressParamparam, cityParam);
    }

}
