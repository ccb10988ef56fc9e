/*
 * Answers feature questions from Apollo toggles, such as log and favorites switches, a favorites
 * point limit, a timeout, domain and database choices. Each method looks up a toggle by a fixed
 * key, checks allow(), and may then read experiment parameters, falling back to a default where a
 * value is missing. The methods keep no state of their own and can be called in any order.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.util.regex.Pattern;

public class PoiBaseLibApolloUtil {

    public static final String MAP_LOG_SWITCH_KEY = "map_log_enable_switcher_2";
    public static final String USER_FAVORITES_KEY = "didi_user_favorites";

    /**
     * The IncompatibleClassChangeError catch turns a toggle class that does not match at run time
     * into false.
     */
    public static boolean isMapLogEnabled() {
        try {
            return Apollo.getToggle(MAP_LOG_SWITCH_KEY).allow();
        } catch (IncompatibleClassChangeError e) {
            return false;
        }
    }

    /**
     * Example: toggle on with Favorites=1 and no Point_limit gives 100, and Favorites=0 also gives
     * 100; only Favorites=1 lets Point_limit through.
     */
    public static int getFavoritesPointLimit() {
        IToggle toggle = Apollo.getToggle("didi_user_favorites");
        if (toggle == null || !toggle.allow()) {
            return 100;
        }
        IExperiment experiment = toggle.getExperiment();
        if (experiment == null || experiment.getIntParam("Favorites", Integer.valueOf(0)) != 1) {
            return 100;
        }
        return experiment.getIntParam("Point_limit", 100);
    }

    /**
     * The result is 3 when the toggle is off or has no experiment, and otherwise time_out with 3
     * as its default.
     */
    public static int getTimeoutDuration() {
        IToggle toggle = Apollo.getToggle("jw_map_timeout_duration");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return 3;
        }
        return toggle.getExperiment().getIntParam("time_out", 3);
    }

    public static boolean isPickUpSessionFront() {
        return Apollo.getToggle("pick_up_session_front").allow();
    }

    public static boolean isNewStationServiceEnabled() {
        return Apollo.getToggle("map_new_station_service_switch").allow();
    }

    public static boolean isNetworkSdkVersionSwitchOn() {
        return Apollo.getToggle("map_network_sdk_version_switch").allow();
    }

    /**
     * Only the "treatment_group" experiment group, a non-null context, location permission, and a
     * first reverse-geocode entry with base_info and city id 357 give true; each other branch logs
     * its reason and returns false.
     */
    public static boolean isHKGoogleRequest(Context context) {
        IToggle apolloHKGoogleToggle = Apollo.getToggle("poi_search_hk_en_backup_recall_na");
        // A null or disallowed toggle leaves the experiment null, so the method returns false
        // without logging.
        IExperiment experiment = (apolloHKGoogleToggle == null || !apolloHKGoogleToggle.allow()) ? null : apolloHKGoogleToggle.getExperiment();
        if (experiment != null) {
            if ("treatment_group".equals(experiment.getGroupName())) {
                if (context == null) {
                    PoiBaseLog.log("isHKGoogleRequest", "isLocInGlobal:context == null");
                } else if (!Utils.isLocationPermissionOff(context)) {
                    ReverseGeoResult geoResult = DIDILocationManager.getInstance(context).getReverseGeoResult();
                    if (geoResult == null || CollectionUtil.isEmpty(geoResult.rego_result) || geoResult.rego_result.get(0).base_info == null) {
                        PoiBaseLog.log("isHKGoogleRequest", "无定位结果");
                    } else if (geoResult.rego_result.get(0).base_info.city_id == 357) {
                        return true;
                    } else {
                        PoiBaseLog.log("isHKGoogleRequest", "不是香港");
                    }
                } else {
                    PoiBaseLog.log("isHKGoogleRequest", "无定位权限");
                }
            } else {
                PoiBaseLog.log("isHKGoogleRequest", "apollo未命中");
            }
        }
        return false;
    }

    private static final String MAP_POI_DATABASE_NO_ENCRYPT_SWITCH_KEY = "map_poi_database_no_encrypt";

    /**
     * Plan 0 needs the uid in the "uid" list, plan 1 needs the device model inside "model_type",
     * and plan 2 needs both; any other plan, a disallowed toggle or a missing experiment gives
     * false.
     */
    public static boolean isPoiDatabaseNoEncryptFor(String uid) {
        IToggle toggle = Apollo.getToggle(MAP_POI_DATABASE_NO_ENCRYPT_SWITCH_KEY);
        String apolloUid;
        String apolloModelType;
        int plan;
        if (toggle.allow()) {
            if (toggle.getExperiment() != null) {
                apolloUid = toggle.getExperiment().getParam("uid", "");
                apolloModelType = toggle.getExperiment().getParam("model_type", "");
                plan = toggle.getExperiment().getParam("plan", 0);
                if (plan == 0) {
                    return !TextUtils.isEmpty(uid) && listContainsUid(apolloUid, uid);
                } else {
                    if (plan == 1) {
                        String modelType = WsgSecInfo.model();
                        // This is a plain substring test, so model "A1" also matches a list
                        // holding "A10".
                        if (!TextUtils.isEmpty(modelType) && apolloModelType.contains(modelType)) {
                            return true;
                        }
                    } else if (plan == 2) {
                        String modelType2 = WsgSecInfo.model();
                        if (!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(modelType2) || !listContainsUid(apolloUid, uid) || !apolloModelType.contains(modelType2))) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The uid is quoted, so regex characters in it match literally, and any separator other than
     * letters, digits, '_' and '-' works, as in "a1,b2" or "a1 b2".
     */
    private static boolean listContainsUid(String list, String uid) {
        // The uid counts only where no letter, digit, '_' or '-' adjoins it, so "u1" does not
        // match "u12".
        return Pattern.compile("(?<![\\w-])" + Pattern.quote(uid) + "(?![\\w-])").matcher(list).find();
    }

    public static boolean isJwSugDegraded() {
        return Apollo.getToggle("JW_sug_degrade").allow();
    }

    /**
     * The conditions are the same gate that getFavoritesPointLimit applies before reading
     * Point_limit.
     */
    public static boolean isFavoritesEnabled() {
        IToggle toggle = Apollo.getToggle("didi_user_favorites");
        if (!(toggle == null || !toggle.allow())) {
            IExperiment experiment = toggle.getExperiment();
            if (experiment == null || experiment.getIntParam("Favorites", Integer.valueOf(0)) != 1) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The country string is the name of the experiment parameter, and only the value 1 enables; a
     * missing parameter reads as 0.
     */
    public static boolean isOverseaDomainEnabled(String country) {
        IToggle toggle = Apollo.getToggle("map_passenger_oversea_domain_switch");
        if (!toggle.allow() || toggle.getExperiment() == null) {
            return false;
        }
        return toggle.getExperiment().getIntParam(country, Integer.valueOf(0)) == 1;
    }
}
