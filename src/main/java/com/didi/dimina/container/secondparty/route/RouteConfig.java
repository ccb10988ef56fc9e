/*
 * Describes a mini program to open, with app id, business id, entry path and string launch
 * options; the Builder fills the first three, and being Serializable it can be carried in an
 * intent or bundle.
 */
package com.didi.dimina.container.secondparty.route;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to open: the mini program's app id, its business, the entry page and extra launch options.
 */
public class RouteConfig implements Serializable {

    private String appId;
    private String businessId;
    private String entryPath;
    /**
     * Insertion-ordered, so the options reach the launch params in the order they were added.
     */
    private final LinkedHashMap<String, String> extraOptions = new LinkedHashMap<>();

    public String getAppId() { return appId; }

    public String getBusinessId() { return businessId; }

    public String getEntryPath() { return entryPath; }

    public void setEntryPath(String entryPath) { this.entryPath = entryPath; }

    public Map<String, String> getExtraOptions() { return extraOptions; }

    public void addExtraOptions(String key, Object value) {
        // Values are stored in their string form, for example 3 becomes "3"; null stays null, and
        // a repeated key replaces the earlier value.
        extraOptions.put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        return "RouteConfig{appId=" + appId + ", businessId=" + businessId + ", entryPath=" + entryPath
                + ", extraOptions=" + extraOptions + '}';
    }

    public static class Builder {
        private final RouteConfig config = new RouteConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder businessId(String businessId) { config.businessId = businessId; return this; }

        public Builder entryPath(String entryPath) { config.entryPath = entryPath; return this; }

        public RouteConfig build() { return config; }
    }
}
