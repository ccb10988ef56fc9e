/*
 * Builds a new DMConfig4Di from a route. The app id, entry path and business id are copied onto
 * its launch config, and each extra option is stored as a string field of one JSON object that
 * becomes the launch params.
 */
package com.didi.dimina.container.secondparty.route;

import android.app.Activity;

import com.didi.dimina.container.secondparty.DMConfig4Di;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a route into the launch config of a mini program.
 */
public class RouteParseManager {

    public static DMConfig4Di createConfig(Activity activity, RouteConfig routeConfig) {
        DMConfig4Di config = new DMConfig4Di();
        config.getLaunchConfig().setAppId(routeConfig.getAppId());
        config.getLaunchConfig().setEntryPath(routeConfig.getEntryPath());
        config.getLaunchConfig().setBusinessId(routeConfig.getBusinessId());
        JSONObject params = new JSONObject();
        // An empty options map still sets the launch params, as an empty JSON object.
        for (Map.Entry<String, String> option : routeConfig.getExtraOptions().entrySet()) {
            try {
                params.put(option.getKey(), option.getValue());
            } catch (org.json.JSONException ignored) {
                // keys are never null here
            }
        }
        config.getLaunchConfig().setLaunchParams(params);
        return config;
    }
}
