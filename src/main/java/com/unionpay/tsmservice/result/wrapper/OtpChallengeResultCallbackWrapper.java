/*
 * Parses the JSON string under "result" into an OtpChallengeResult and stores it back under the
 * same key as a parcelable. It sets errorCode "10000", the success value that
 * BaseResultCallbackWrapper.onResult checks.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.OtpChallengeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpChallengeResultCallbackWrapper extends BaseResultCallbackWrapper {

    public OtpChallengeResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) throws JSONException {
        String resultJson = resultBundle.getString("result");
        JSONObject jsonObj = new JSONObject(resultJson);

        OtpChallengeResult result = new OtpChallengeResult();
        result.initWithJSONObject(jsonObj);

        // A successful parse always overrides whatever errorCode the service sent.
        resultBundle.putString("errorCode", "10000");
        resultBundle.putParcelable("result", result);
        return resultBundle;
    }
}
