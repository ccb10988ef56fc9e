/*
 * Parses the JSON string stored under "result" into an ActivateVendorPayGuideViewResult and puts
 * that object back under the same key. It then sets errorCode to "10000", the value
 * BaseResultCallbackWrapper.onResult treats as success, so the client's onResult receives the
 * parcelable and not the raw string.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.ActivateVendorPayGuideViewResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateVendorPayGuideViewResultCallbackWrapper extends BaseResultCallbackWrapper {

    public ActivateVendorPayGuideViewResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) throws JSONException {
        String resultJson = resultBundle.getString("result");
        // A malformed "result" string throws JSONException here, and the base class turns it into
        // an error code.
        JSONObject jsonObj = new JSONObject(resultJson);

        ActivateVendorPayGuideViewResult activateVendorPayGuideViewResult = new ActivateVendorPayGuideViewResult();
        activateVendorPayGuideViewResult.initWithJSONObject(jsonObj);

        resultBundle.putString("errorCode", "10000");
        resultBundle.putParcelable("result", activateVendorPayGuideViewResult);
        return resultBundle;
    }
}
