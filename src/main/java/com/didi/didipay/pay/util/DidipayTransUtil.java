package com.didi.didipay.pay.util;

import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.IBusinessDataParam;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between the JSON the pages send and the SDK's own types.
 */
public class DidipayTransUtil {

    private static final Gson GSON = new Gson();

    /**
     * Every top-level value of the object as text; an empty map for null.
     */
    public static Map<String, String> getExtInfo(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Page params from the JSON a page or the business side sends: scene (the page type number),
     * token, presentMode and extInfo.
     */
    public static DDPSDKPageParams getPageParams(JSONObject json) {
        DDPSDKPageParams params = new DDPSDKPageParams();
        if (json == null) {
            return params;
        }
        int scene = json.optInt("scene", PageType.UNKNOW.getType());
        for (PageType type : PageType.values()) {
            if (type.getType() == scene) {
                params.pageType = type;
            }
        }
        params.token = json.optString("token", null);
        params.presentMode = json.optString("presentMode", null);
        params.extInfo = getExtInfo(json.optJSONObject("extInfo"));
        return params;
    }

    public static String objToJson(DidipayPayAuthModel model) {
        return model == null ? "" : GSON.toJson(model);
    }

    /**
     * Face-check scene for the server error that asked for it: 916 before binding a card, 917
     * before paying; anything else is the pay page's own check.
     */
    public static int convertToAthScene(int errorCode) {
        switch (errorCode) {
            case 916:
                return 1;
            case 917:
                return 2;
            default:
                return 4;
        }
    }

    @SuppressWarnings("deprecation")
    public static IBizParam convertBusinessDataParam(final IBusinessDataParam dataParam) {
        if (dataParam == null) {
            return null;
        }
        return new IBizParam() {
            @Override
            public String cityId() {
                return dataParam.getCityId();
            }

            @Override
            public Map<String, String> extraParams() {
                return null;
            }
        };
    }
}
