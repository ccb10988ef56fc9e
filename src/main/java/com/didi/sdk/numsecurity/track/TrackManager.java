/*
 * Holds the module's tracking state in static fields and sends events to the analytics tracker.
 * recordBusinessId and recordClientSource must run before events for those values to be attached,
 * and sBusinessId is also read as business_id in network requests.
 */
package com.didi.sdk.numsecurity.track;

import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the number-security module; every event carries the business id and role.
 */
public class TrackManager {
    public static String sBusinessId;
    private static boolean sPassenger = true;
    private static String sClientSource;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isPassenger() {
        return sPassenger;
    }

    public static void setPassenger(boolean passenger) {
        sPassenger = passenger;
    }

    public static void recordBusinessId(String businessId) {
        sBusinessId = businessId;
    }

    /**
     * A null params or role leaves both the client source and the passenger flag unchanged;
     * otherwise both are set from the same role.
     */
    public static void recordClientSource(NumSecurityParams params) {
        if (params != null && params.roleIdentity != null) {
            sClientSource = params.roleIdentity.name();
            sPassenger = params.roleIdentity == NsConstant.RoleIdentity.PASSENGER;
        }
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs) {
        trackEvent(eventId, label, attrs, false);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs, boolean withBusiness) {
        // Works on a copy, so the caller's map is never modified, and a null map becomes empty.
        Map<String, Object> map = attrs == null ? new HashMap<String, Object>() : new HashMap<>(attrs);
        if (withBusiness) {
            // biz is added even when no business id has been recorded, in which case its value is
            // null.
            map.put("biz", sBusinessId);
        }
        // client_source is left out until recordClientSource has set a role.
        if (sClientSource != null) {
            map.put("client_source", sClientSource);
        }
        Omega.trackEvent(eventId, label, map);
    }
}
