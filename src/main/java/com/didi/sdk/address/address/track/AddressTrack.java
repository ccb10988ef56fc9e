/*
 * Reports user actions on the address and city picking screens as Omega analytics events. Each
 * public method takes the screen's AddressParam and returns at once if it is null. Otherwise it
 * builds a map of event attributes and picks an event name from the address type and from whether
 * a query word was typed. Methods that branch on type send origin or destination variants for
 * types 1 and 2 only, while the others send a single event labelled through getTypeOD. No state is
 * kept between calls.
 */
package com.didi.sdk.address.address.track;

import android.text.TextUtils;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.city.entity.City;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class AddressTrack {

    public static void trackAddressClear(AddressParam param) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getTypeOD(param.addressType));
        Omega.trackEvent("tone_p_x_adrs_toclearquery_ck", params);
    }

    /**
     * Logs a pick from a result list. lng and lat are added only when the param carries a current
     * address. An empty or null queryword means the pick came from the recommendation list;
     * otherwise it came from the suggestion list, and the query is also recorded as last_qur.
     * Example: addressType 2 with queryword "air" sends tone_p_x_sug_tosuglst_ck with last_qur
     * "air". Any type other than 1 or 2 sends nothing.
     */
    public static void trackAddressClick(AddressParam param, Address addressModel, String queryword, String rank, String rank_sub) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", addressModel.getDisplayName());
        params.put("rank", rank);
        params.put("rank_sub", rank_sub);
        params.put("uid", addressModel.uid);
        if (null != param.currentAddress) {
            params.put("lng", String.valueOf(param.currentAddress.longitude));
            params.put("lat", String.valueOf(param.currentAddress.latitude));
        }
        params.put("srctag", addressModel.srcTag);
        params.put("searchID", addressModel.searchId);
        // address type 1 is origin, 2 is destination
        if (param.addressType == 1) {
            if (TextUtils.isEmpty(queryword)) {
                Omega.trackEvent("tone_p_x_adrs_fromrecomlst_ck", params);
            } else {
                params.put("last_qur", queryword);
                Omega.trackEvent("tone_p_x_sug_fromsuglst_ck", params);
            }
        } else if (param.addressType == 2) {
            if (TextUtils.isEmpty(queryword)) {
                Omega.trackEvent("tone_p_x_adrs_torecomlst_ck", params);
            } else {
                params.put("last_qur", queryword);
                Omega.trackEvent("tone_p_x_sug_tosuglst_ck", params);
            }
        }
    }

    /**
     * Sends one of four events with no attributes, chosen by origin or destination and by whether
     * a query was typed.
     */
    public static void trackCancelClick(AddressParam param, String queryword) {
        if (null == param) {
            return;
        }
        if (param.addressType == 1) {
            if (TextUtils.isEmpty(queryword)) {
                Omega.trackEvent("tone_p_x_adrs_fromaddrcancl_ck");
            } else {
                Omega.trackEvent("tone_p_x_sug_fromaddrcancl_ck");
            }
        } else if (param.addressType == 2) {
            if (TextUtils.isEmpty(queryword)) {
                Omega.trackEvent("tone_p_x_adrs_toaddrcancl_ck");
            } else {
                Omega.trackEvent("tone_p_x_sug_toaddrcancl_ck");
            }
        }
    }

    public static void trackCityClick(AddressParam param, String queryword) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getTypeOD(param.addressType));
        // type_page is "rec" when no query was typed and "sug" otherwise, so the event tells which
        // list the city switch was opened from.
        params.put("type_page", TextUtils.isEmpty(queryword) ? "rec" : "sug");
        Omega.trackEvent("tone_p_x_adrs_swtcity_ck", params);
    }

    /**
     * Sends the tapped work address text as content, for origin or destination only.
     */
    public static void trackCompanyClick(AddressParam param, String content) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        if (param.addressType == 1) {
            Omega.trackEvent("tone_p_x_adrs_fromwkaddr_ck", params);
        } else if (param.addressType == 2) {
            Omega.trackEvent("tone_p_x_adrs_towkaddr_ck", params);
        }
    }

    /**
     * Mirrors trackCompanyClick but uses the home address event names.
     */
    public static void trackHomeClick(AddressParam param, String content) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        if (param.addressType == 1) {
            Omega.trackEvent("tone_p_x_adrs_fromhmaddr_ck", params);
        } else if (param.addressType == 2) {
            Omega.trackEvent("tone_p_x_adrs_tohmaddr_ck", params);
        }
    }

    public static void trackQueryCity(AddressParam param, String pageType, String queryword) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getTypeOD(param.addressType));
        // Unlike trackCityClick, type_page here depends on pageType rather than the query, so any
        // non-empty pageType yields "sug".
        params.put("type_page", TextUtils.isEmpty(pageType) ? "rec" : "sug");
        params.put("query", queryword);
        Omega.trackEvent("tone_p_x_adrs_cityqryinput_ck", params);
    }

    /**
     * type_page follows pageType, but the event name follows queryword. An empty query means a tap
     * in the recommended city list, and a non-empty one means a tap in the city suggestion list.
     */
    public static void trackSelectCity(AddressParam param, City city, String pageType, String queryword) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", getTypeOD(param.addressType));
        params.put("type_page", TextUtils.isEmpty(pageType) ? "rec" : "sug");
        // content is left out entirely when no city is given.
        if (null != city) {
            params.put("content", city.name);
        }
        if (TextUtils.isEmpty(queryword)) {
            Omega.trackEvent("tone_p_x_adrs_cityreclst_ck", params);
        } else {
            Omega.trackEvent("tone_p_x_adrs_citysuglst_ck", params);
        }
    }

    /**
     * Logs a suggestion request with the typed text, the searchID from the response and resp_time
     * as passed in. Only types 1 and 2 send an event.
     */
    public static void trackSuggestRequest(AddressParam param, RpcAddress address, String queryword, String resp_time) {
        if (null == param) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", queryword);
        params.put("searchID", address.searchId);
        if (null != param.currentAddress) {
            params.put("lng", String.valueOf(param.currentAddress.longitude));
            params.put("lat", String.valueOf(param.currentAddress.latitude));
        }
        params.put("resp_time", resp_time);
        if (param.addressType == 1) {
            Omega.trackEvent("tone_p_x_adrs_fromqryinput_ck", params);
        } else if (param.addressType == 2) {
            Omega.trackEvent("tone_p_x_adrs_toqryinput_ck", params);
        }
    }

    /**
     * Label for the type_od attribute: 3 is "home", 4 is "company", 1 is "origin" and 2 is "dest".
     * Any other value falls through to an empty label, which callers still put into the map.
     */
    private static String getTypeOD(int addressType) {
        if (addressType == 3) {
            return "home";
        } else if (addressType == 4) {
            return "company";
        } else if (addressType == 1) {
            return "origin";
        } else if (addressType == 2) {
            return "dest";
        }
        return "";
    }
}
