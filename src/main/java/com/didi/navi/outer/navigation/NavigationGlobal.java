package com.didi.navi.outer.navigation;

import com.didi.hawaii.log.HWLogCallback;
import com.didi.map.outer.model.LatLng;

/**
 * Process-wide navigation settings: log sink, line texture switch, user phone, car position and
 * the current route event id.
 */
public final class NavigationGlobal {
    private static volatile HWLogCallback logCallback;
    private static volatile int colorTextureToggle;
    private static volatile String userPhone;
    private static volatile LatLng carPosition;
    private static volatile String routerEventId;
    private static volatile String orderId;
    private static volatile boolean guideLineOpen;
    private static volatile String driverTicket;
    private static volatile String logTag;

    private NavigationGlobal() {
    }

    /** Sets where engine log lines go. */
    public static void setLogCallback(HWLogCallback callback) {
        logCallback = callback;
    }

    public static void log(String line) {
        HWLogCallback callback = logCallback;
        if (callback != null) {
            callback.onLog(line);
        }
    }

    /** Line colour texture switch: 1 on, 0 off. */
    public static void setColorTextureToggle(int toggle) {
        colorTextureToggle = toggle;
    }

    /** Whether the guide line to the destination is drawn. */
    public static void setGuideLineOpen(boolean open) {
        guideLineOpen = open;
    }

    public static void setDriverTicket(String ticket) {
        driverTicket = ticket;
    }

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    /** Sets the user's phone number. */
    public static void setUserPhone(String phone) {
        userPhone = phone;
    }

    /** Car position for reports. */
    public static LatLng getCarPosition() {
        return carPosition;
    }

    public static void setCarPosition(LatLng position) {
        carPosition = position;
    }

    /** Event id of the current route. */
    public static String getRouterEventId() {
        return routerEventId;
    }

    public static void setRouterEventId(String eventId) {
        routerEventId = eventId;
    }

    /** Order id the route requests are made for. */
    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String id) {
        orderId = id;
    }
}
