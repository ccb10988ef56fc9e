/*
 * Static helpers that report pickup-point scan-QR-code events to Omega analytics by event name.
 * The modify-departure event also sends a map holding result 1 when a location exists or 0 when it
 * does not, plus a fixed from value.
 */
package com.didi.sdk.map.common.base.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class CommonPoiSelectorTrackUtil {

    /**
     * 上车点页选定点后，修改成扫码点弹窗sw
     */
    public static void trackScanQRModifyDeparture(boolean hasLocation) {
        HashMap<String, Object> OmegaMap = new HashMap<String, Object>();
        OmegaMap.put("result", hasLocation ? 1 : 0);
        OmegaMap.put("from", "changestart");
        Omega.trackEvent("wyc_zhulaostation_saoma_toast_sw", OmegaMap);
    }

    /**
     * 首页地点卡片，修改上车点，二维码图标入口sw
     */
    public static void trackScanQREnterShowEvent() {
        Omega.trackEvent("wyc_zhulaostation_saoma_changestart_sw");
    }

    /**
     * 首页地点卡片，修改上车点，二维码图标入口ck
     */
    public static void trackScanQREnterClickEvent() {
        Omega.trackEvent("wyc_zhulaostation_saoma_changestart_ck");
    }

}
