/*
 * Parses the JSON string under "result" into an InstallCardToVendorPayForCommonResult and stores
 * it back under the same key as a parcelable. It then sets errorCode "10000" so that
 * BaseResultCallbackWrapper.onResult forwards the bundle to the client's onResult.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.InstallCardToVendorPayForCommonResult;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallCardToVendorPayForCommonResultWrapper extends BaseResultCallbackWrapper {

    public InstallCardToVendorPayForCommonResultWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) throws JSONException {
        String resultJson = resultBundle.getString("result");
        JSONObject jsonObj = new JSONObject(resultJson);

        InstallCardToVendorPayForCommonResult result = new InstallCardToVendorPayForCommonResult();
        result.initWithJSONObject(jsonObj);

        // If the JSON was malformed, this line is skipped and the base class sets a failure code.
        resultBundle.putString("errorCode", "10000");
        resultBundle.putParcelable("result", result);
        return resultBundle;
    }
}
