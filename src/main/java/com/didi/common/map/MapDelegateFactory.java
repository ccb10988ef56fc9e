/*
 * Builds the map delegate behind a map view. Whatever vendor is requested, the provider registered
 * for DIDI is asked first. If that call throws, the error message and stack trace are sent as the
 * "tech_map_create_fail_with_spi" tracking event and also logged, and the EMPTY_MAP provider is
 * used instead. createMapDelegate only logs the requested vendor before handing off to
 * createMapDelegateBySpi.
 */
package com.didi.common.map;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

class MapDelegateFactory {

    public static final String TAG = " MapDelegateFactory";

    public MapDelegateFactory() {}

    public static IMapDelegate createMapDelegate(MapVendor mapVendor, CameraPosition cameraPosition, Context context,
                                                 boolean extraFlag) {
        DiDiMapTraceLog.trace(TAG, "IMapDelegate create--vendor==" + mapVendor);
        return createMapDelegateBySpi(mapVendor, cameraPosition, context, extraFlag);
    }

    public static IMapDelegate createMapDelegateBySpi(MapVendor mapVendor, CameraPosition cameraPosition, Context context, boolean extraFlag) {
        try {
            // mapVendor plays no part in choosing the provider here, and the third argument is
            // always false.
            return DidiMapCreateProviderFactory.getInstance().getProvider(MapVendor.DIDI).createMapDelegate(context, cameraPosition, false, extraFlag);
        } catch (Exception e) {
            HashMap hashMap = new HashMap(3);
            // The message and the full stack trace are joined into a single "error_msg" value.
            hashMap.put("error_msg", e.getMessage() + " -- " + Log.getStackTraceString(e));
            trackEvent("tech_map_create_fail_with_spi", hashMap);

            DiDiMapTraceLog.trace(TAG, "createMapDelegateBySpi"
                    + "--e.getStackTrace()" + e.getStackTrace()
                    + "--e.getMessage()=" + e.getMessage()
                    + "--stackTrace: " + Log.getStackTraceString(e));
            // An exception thrown by this fallback call is not caught and reaches the caller.
            return DidiMapCreateProviderFactory.getInstance().getProvider(MapVendor.EMPTY_MAP).createMapDelegate(context, cameraPosition, false, extraFlag);
        }
    }

    public static void trackEvent(String eventName, java.util.Map<String, Object> map) {
        Omega.trackEvent(eventName, map);
    }
}
