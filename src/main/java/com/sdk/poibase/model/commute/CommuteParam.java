/*
 * Builds the commute-settings request. getCommuteParam copies product, key, map, caller and
 * location fields from an AddressParam, the caller then sets the switches and times, and
 * buildParamMap writes them on top of the inherited common parameters. clone gives a shallow copy,
 * so one request can be varied without changing the original.
 */
package com.sdk.poibase.model.commute;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.CommonParam;

import java.io.Serializable;
import java.util.Map;

/** Request to read or set the user's commute reminders (home/work times and switches). */
public class CommuteParam extends CommonParam implements Serializable, Cloneable {
    public int trafficNotificationSwitch;
    public int hailingNotificationSwitch;
    public String toHomeTime;
    public String toWorkTime;

    /** A commute request carrying the user and location of an address page. */
    public static CommuteParam getCommuteParam(AddressParam addressParam) {
        CommuteParam param = new CommuteParam();
        // With a null addressParam the result keeps Java defaults: both switches 0 and both times
        // null.
        if (addressParam != null) {
            param.productid = addressParam.productid;
            param.accKey = addressParam.accKey;
            param.mapType = addressParam.mapType;
            param.coordinateType = addressParam.coordinate_type;
            param.requesterType = addressParam.requester_type;
            param.callerId = addressParam.callerId;
            param.lang = addressParam.lang;
            param.passengerType = addressParam.passengerType;
            param.currentAddress = addressParam.currentAddress;
            // Without the callback, userId and token stay unset even when the other fields are
            // copied.
            if (addressParam.getUserInfoCallback != null) {
                param.userId = addressParam.getUserInfoCallback.getUid();
                param.token = addressParam.getUserInfoCallback.getToken();
            }
        }
        return param;
    }

    public static Map<String, Object> buildParamMap(Context context, CommuteParam param) {
        // Starts from the common parameter map with coordinate type added; the commute keys below
        // go into that same map.
        Map<String, Object> map = param.addCoordinateType(param.getCommonParams(context));
        // Both switches are always sent, so a switch never set goes out as 0.
        map.put("traffic_notification_switch", param.trafficNotificationSwitch);
        map.put("hailing_notification_switch", param.hailingNotificationSwitch);
        // Null or empty times are left out; for example toHomeTime "" sends no to_home_time key
        // while toWorkTime "08:30" sends to_work_time=08:30.
        if (!TextUtils.isEmpty(param.toHomeTime)) {
            map.put("to_home_time", param.toHomeTime);
        }
        if (!TextUtils.isEmpty(param.toWorkTime)) {
            map.put("to_work_time", param.toWorkTime);
        }
        return map;
    }

    @Override
    public CommuteParam clone() {
        try {
            return (CommuteParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() cannot throw here and this branch
            // marks an impossible state.
            throw new AssertionError(e);
        }
    }
}
