package com.didi.safety.onesdk.business;

import com.didichuxing.apollo.sdk.Apollo;

/** The remote switches (Apollo toggles) the SDK reads. */
public class ApolloHolder {

    /** 1 when the SDK's Apollo switch is on, else 0; sent with every bury point. */
    public static int getStatus() {
        return Apollo.getToggle("onesdk_apollo_enable").allow() ? 1 : 0;
    }

    public static boolean isDumpLogEnabled() {
        return Apollo.getToggle("onesdk_dump_log").allow();
    }

    public static boolean isDomesticApolloEnabled() {
        return Apollo.getToggle("onesdk_realtime_video_domestic").allow();
    }

    public static boolean isGlobalApolloEnabled() {
        return Apollo.getToggle("onesdk_realtime_video_global").allow();
    }

    public static boolean isDomesticRealtimeEnabled() {
        return Apollo.getToggle("onesdk_realtime_upload_domestic").allow();
    }

    public static boolean isGlobalRealtimeEnabled() {
        return Apollo.getToggle("onesdk_realtime_upload_global").allow();
    }
}
