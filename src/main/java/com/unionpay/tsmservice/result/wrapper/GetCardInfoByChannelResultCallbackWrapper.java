/*
 * Parses the JSON string under "result" into a GetCardInfoByChannelResult and stores it back under
 * that same key as a parcelable. It then sets errorCode "10000", which
 * BaseResultCallbackWrapper.onResult needs before it forwards the bundle to the client's onResult.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.GetCardInfoByChannelResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCardInfoByChannelResultCallbackWrapper extends BaseResultCallbackWrapper {

    public GetCardInfoByChannelResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) throws JSONException {
        String resultJson = resultBundle.getString("result");
        JSONObject jsonObj = new JSONObject(resultJson);

        GetCardInfoByChannelResult getCardInfoByChannelResult = new GetCardInfoByChannelResult();
        getCardInfoByChannelResult.initWithJSONObject(jsonObj);

        // This is reached only after parsing succeeds, and it replaces any errorCode the service
        // sent.
        resultBundle.putString("errorCode", "10000");
        resultBundle.putParcelable("result", getCardInfoByChannelResult);
        return resultBundle;
    }


}
