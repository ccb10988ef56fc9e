package com.didi.dimina.container.bean;

import org.json.JSONObject;

/**
 * Where a navigation goes: the page path and its query.
 */
public class NavigateConfig {
    /** Page path inside the app bundle, such as "pages/index/index". */
    public String path;
    /** Query parameters for the page; may be null. */
    public JSONObject query;
    /** How the page was opened ("navigateTo", "redirectTo", "reLaunch", "switchTab", "appLaunch"). */
    public String openType;

    public NavigateConfig() {
    }

    public NavigateConfig(String path, JSONObject query, String openType) {
        this.path = path;
        this.query = query;
        this.openType = openType;
    }

    @Override
    public String toString() {
        return "NavigateConfig{path=" + path + ", query=" + query + ", openType=" + openType + '}';
    }
}
