/*
 * Builds a reverse-geocoding request for one coordinate and sends it through the POI base API
 * created from the given context. The result or IOException is passed to the caller's listener
 * unchanged.
 */
package com.didi.express.ps_foundation.location;

import android.content.Context;

import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;

public class ReversePoiUtil {

    public static void reverseGeocode(Context context , double latitude, double longitude, final IHttpListener<ReverseGeoResult> listener) {
        ReverseGeoParam reverseGeoParam = new ReverseGeoParam();
        // The request gets a fresh SSUserInfo so the API can read the logged-in phone, token and
        // uid when it needs them.
        reverseGeoParam.getUserInfoCallback = new SSUserInfo();
        RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
        rpcPoiBaseInfo.lat = latitude;
        rpcPoiBaseInfo.lng = longitude;
        reverseGeoParam.currentAddress = rpcPoiBaseInfo;
        reverseGeoParam.mapType = "dmap";
        reverseGeoParam.coordinate_type = "gcj02";
        reverseGeoParam.requester_type = "1";
        // Current and target address are the same object, so a later change to one also changes
        // the other.
        reverseGeoParam.targetAddress = rpcPoiBaseInfo;
        reverseGeoParam.accKey = "YOUR_ACC_KEY";
        reverseGeoParam.productid = 612;
        reverseGeoParam.lang = "zh-CN";
        // The inner listener only forwards each outcome. The listener passed in must be non-null,
        // or forwarding throws a NullPointerException.
        PoiBaseApiFactory.create(context).reverseGeo(reverseGeoParam, new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                listener.onSuccess(reverseGeoResult);
            }

            @Override
            public void onFail(IOException e) {
                listener.onFail(e);
            }
        });
    }
}
