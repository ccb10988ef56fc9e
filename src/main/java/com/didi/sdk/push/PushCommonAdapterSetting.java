/*
 * Supplies push settings as a JSON string through the `ISetting` service-provider interface.
 * `getSettings` builds one entry for a version "4" push with a fixed name, priority, TLS flag and
 * port, plus tuning values read from an Apollo experiment. It wraps that entry in an array under
 * key "l" and returns the serialized text, or an empty string if building the JSON fails.
 */
package com.didi.sdk.push;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(ISetting.class)
public class PushCommonAdapterSetting implements ISetting {

    private static final String APOLLO_NAME = "common_push_conf";

    private static JSONObject addPushV4() {
        try {
            // Each `getParam` call reads an experiment parameter; its second argument is the
            // fallback value, for example 5000 for `wb_chk_rep`.
            IExperiment apollo = Apollo.getToggle("push_sdk_common_push_versison").getExperiment();

            JSONObject json = new JSONObject();
            json.put("name", "push_new_v2");
            json.put("type", PushItem.LoadType.LOAD_FROM_NAME);
            json.put("ver", "4");
            json.put("supportJni2", true);
            json.put("priority", 3);
            json.put("tls", true);
            json.put("port", 25641);
            {
                json.put("writeBufCheckRepeat", apollo.getParam("wb_chk_rep", Integer.valueOf(5000)));
                json.put("writeTimeout", apollo.getParam("w_timeout", Integer.valueOf(10000)));
                json.put("routeType", apollo.getParam("route_type", Integer.valueOf(1)));
                json.put("heartBeatInterval", apollo.getParam("hb_intvl", Integer.valueOf(5)));
                json.put("heartBeatRetryInterval", apollo.getParam("hb_r_intvl", Integer.valueOf(5)));
                json.put("confVersion", apollo.getParam("conf_ver", Integer.valueOf(0)));
            }
            return json;

        } catch (JSONException e) {
            // A JSON failure yields null, which `createProtoJson` turns into an empty string.
            return null;
        }
    }


    private static String createProtoJson() {
        JSONObject v4 = addPushV4();
        if (v4 == null) {
            return "";
        }
        final String keyListName;
        {
            keyListName = "l";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(v4);
            JSONObject contentJsonObject = new JSONObject();
            contentJsonObject.put(keyListName, jsonArray);
            // Produces text of the form {"l":[{"name":"push_new_v2","ver":"4",...}]}.
            return contentJsonObject.toString();
        } catch (JSONException e) {

        }
        return "";
    }

    @Override
    public String getSettings() {
        PushLog.d("push-debug", "使用了Common adapter逻辑");
        // Rebuilds the JSON on every call, so current experiment values are read each time.
        return createProtoJson();
    }
}
