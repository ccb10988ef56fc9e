/*
 * Prepares parameters for a face recognition request and delegates it to DiFaceRecognizeModelImpl,
 * passing the page's JSON and callback through unchanged.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.content.Context;

import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.diface.jsbridge.DiFaceRecognizeModelImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceRecognizeModel {

    public Context context;

    public FaceRecognizeModel(Context context) {
        this.context = context;
    }

    public void recognizeFace(JSONObject json, CallbackFunction callback) {
        Map<String, String> params = new HashMap<>();
        // The token is always sent. lat and lng are added as decimal strings only when a last
        // known location exists, so the map holds either one or three entries.
        params.put("token", LoginProxy.getInstance().getToken4());
        DIDILocation location = PSLocationService.getInstance().getLastLocation();
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
        }
        DiFaceRecognizeModelImpl diFaceRecognizeModel = new DiFaceRecognizeModelImpl(context);
        diFaceRecognizeModel.recognizeFace(json, params, callback);
    }
}
