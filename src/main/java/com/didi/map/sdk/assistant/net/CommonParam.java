/*
 * Request context shared by the assistant calls. toParamMap turns the identity fields into query
 * parameters, while NaviAssistApiImp copies the page, driver, order and location fields into the
 * POST body itself.
 */
package com.didi.map.sdk.assistant.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonParam implements Serializable {


    public String productid;
    public String accKey;
    /**
     * Static, so it is shared by all instances, cached across requests and not serialized with the
     * object.
     */
    public static String appVersion;
    public String requesterType;
    public String driverToken;

    public String curPage;
    public String pageProperty;
    public String orderId;

    public String driverId;
    public String driverPhone;

    public double driverLocLat;
    public double driverLocLng;

    public Map<String, Object> toParamMap(Context context) {
        // Filled on first use from the app's own version; once it is non-empty it is never read
        // again.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = WsgSecInfo.getAppVersion(context);
        }

        HashMap<String, Object> uriMap = new HashMap<>();

        if (!TextUtils.isEmpty(productid)) {
            uriMap.put("product_id", productid);
        }

        if (!TextUtils.isEmpty(accKey)) {
            uriMap.put("acc_key", accKey);
        }

        // These keys are always present, even when the value is null; platform is fixed to "2".
        uriMap.put("app_version", appVersion);
        uriMap.put("platform", "2");
        uriMap.put("app_id", WsgSecInfo.getAppId(context));
        uriMap.put("requester_type", requesterType);


        String lang = LocaleCodeHolder.getInstance().getCurrentLang();
        if (!TextUtils.isEmpty(lang)) {
            uriMap.put("lang", lang);
        }

        uriMap.put("token", driverToken);

        return uriMap;
    }
}
