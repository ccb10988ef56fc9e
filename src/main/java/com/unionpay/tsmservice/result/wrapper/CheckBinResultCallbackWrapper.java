/*
 * Parses the JSON string under "result" into a CheckBinResult and stores it back under that key as
 * a parcelable. It then sets errorCode "10000" so that BaseResultCallbackWrapper.onResult delivers
 * the bundle through the client's onResult.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.CheckBinResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBinResultCallbackWrapper extends BaseResultCallbackWrapper {

    public CheckBinResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) throws JSONException {
        String resultJson = resultBundle.getString("result");
        JSONObject jsonObj = new JSONObject(resultJson);

        CheckBinResult checkBinResult = new CheckBinResult();
        checkBinResult.initWithJSONObject(jsonObj);

        // A JSONException above skips this line, leaving the failure code that the base class
        // assigns.
        resultBundle.putString("errorCode", "10000");
        resultBundle.putParcelable("result", checkBinResult);
        return resultBundle;
    }
}
