// Stand-in for the vendor SDK token source (not served): no vendor service here, so no token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) { return new HmsInstanceId(); }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null) throw new ApiException("no app id configured");
        return null;
    }
}
