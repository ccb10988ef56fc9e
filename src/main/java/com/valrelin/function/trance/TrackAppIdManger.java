package com.valrelin.function.trance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tracking app id each business reports under, by the business name its pages use.
 */
public class TrackAppIdManger {

    private static final TrackAppIdManger INSTANCE = new TrackAppIdManger();

    private final Map<String, String> appIds = new ConcurrentHashMap<>();

    public static TrackAppIdManger getInstance() {
        return INSTANCE;
    }

    public void putAppId(String name, String appId) {
        if (name != null && appId != null) {
            appIds.put(name, appId);
        }
    }

    public void removeAppId(String name) {
        if (name != null) {
            appIds.remove(name);
        }
    }

    /** The app id registered under the name, else the name itself (already an app id). */
    public String getAppId(String name) {
        String appId = name == null ? null : appIds.get(name);
        return appId == null ? name : appId;
    }
}
