/*
 * Turns a SetDefaultBusinessTokenRequestParams into a JSON object with the keys cardAID,
 * businessToken and cardSN. isValid checks that all three values are non-empty. toJson does not
 * repeat that check: it only rejects a null params object. A null getter result leaves its key out
 * of the JSON, because JSONObject.put with a null value removes the key.
 */
package com.unionpay.tsmservice.request.wrapper;

import android.text.TextUtils;

import com.unionpay.tsmservice.request.SetDefaultBusinessTokenRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultBusinessTokenRequestParamsWrapper extends BaseRequestParamsWrapper {

    public SetDefaultBusinessTokenRequestParamsWrapper(SetDefaultBusinessTokenRequestParams params) {
        super(params);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // A null params object is reported as an unchecked IllegalArgumentException, not as
        // JSONException.
        if (requestParams == null) {
            throw new IllegalArgumentException("target is null");
        }

        JSONObject obj = new JSONObject();
        obj.put("cardAID", ((SetDefaultBusinessTokenRequestParams) requestParams).getCardAID());
        obj.put("businessToken", ((SetDefaultBusinessTokenRequestParams) requestParams).getBusinessToken());
        obj.put("cardSN", ((SetDefaultBusinessTokenRequestParams) requestParams).getCardSN());
        return obj;
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty value in any of the
        // three fields makes the request invalid.
        return (requestParams != null && !TextUtils.isEmpty(((SetDefaultBusinessTokenRequestParams) requestParams).getCardAID())
                && !TextUtils.isEmpty(((SetDefaultBusinessTokenRequestParams) requestParams).getBusinessToken())
                && !TextUtils.isEmpty(((SetDefaultBusinessTokenRequestParams) requestParams).getCardSN()));
    }
}
