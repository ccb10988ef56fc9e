/*
 * Supplies push engine tuning values. The settings string from the ISetting component is parsed
 * once, lazily, as JSON, and the first object of its "l" array becomes the source for each getter,
 * which falls back to its own default when the key is absent. The DQuic switch instead comes from
 * a remote toggle.
 */
package com.didi.sdk.push;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push engine settings: the ISetting provider's first entry, with remote toggles for the rest.
 */
class PushSelector {
    private static final PushSelector DEFAULT = new PushSelector();
    private JSONObject item;

    static PushSelector getDefault() {
        return DEFAULT;
    }

    private synchronized JSONObject item() {
        // item is set to an empty object before parsing, so missing, empty or malformed settings
        // leave each getter on its default, and parsing is not tried again.
        if (item == null) {
            item = new JSONObject();
            ISetting setting = SpiComponentManager.getInstance().getComponent(ISetting.class);
            if (setting != null) {
                try {
                    JSONArray list = new JSONObject(setting.getSettings()).optJSONArray("l");
                    if (list != null && list.length() > 0) {
                        item = list.getJSONObject(0);
                    }
                } catch (Exception e) {
                    PushLog.e("push-selector", "bad settings: " + e);
                }
            }
        }
        return item;
    }

    private int intOf(String key, int def) {
        return item().optInt(key, def);
    }

    private IExperiment toggle(String name) {
        IToggle toggle = Apollo.getToggle(name);
        // An experiment is returned only when the toggle exists and is allowed; isDQuicOpen is
        // true only when one comes back.
        return toggle != null && toggle.allow() ? toggle.getExperiment() : null;
    }

    String getPushVer() {
        return item().optString("ver", "1");
    }

    boolean isTLSOpen() {
        return item().optBoolean("tls", false);
    }

    boolean isDQuicOpen() {
        return toggle("push_dquic_open") != null;
    }

    RouteType getRouteType() {
        return RouteType.of(intOf("routeType", 1));
    }

    int getWriteBufCheckRepeat() {
        return intOf("writeBufCheckRepeat", 5000);
    }

    int getWriteTimeout() {
        return intOf("writeTimeout", 10000);
    }

    int getHeartBeatInterval() {
        return intOf("heartBeatInterval", 5);
    }

    int getHeartBeatRetryInterval() {
        return intOf("heartBeatRetryInterval", 5);
    }

    String getFluxMsgType() {
        return item().optString("fluxMsgType", "");
    }

    boolean getConnectIpv6First() {
        return item().optBoolean("connectIpv6First", false);
    }

    int getConnectIpv4Interval() {
        return intOf("connectIpv4Interval", 0);
    }
}
