/*
 * Sends named analytics events through Omega.trackEvent. Most methods take a String map and pass
 * it through toOmageAttrs, which copies it into the Map<String, Object> that trackEvent accepts.
 * pub_map_selfdriving_riskcard_sw and map_navi_subreport_btn_ck build their attribute maps
 * themselves. Each method sends one fixed event name, except mapLiveViewPhotoClick, which picks
 * one of two.
 */
package com.didi.sdk.keyreport.tools;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil {

    /**
     * Each wrapper like this sends the event of the same name with a copy of the caller's
     * attributes.
     */
    public static void map_pickupchg_pic_bigview_ck(Map<String, String> attrs) {
        Omega.trackEvent("map_pickupchg_pic_bigview_ck", toOmageAttrs(attrs));
    }

    public static void map_report_window_sw(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_sw", toOmageAttrs(attrs));
    }

    /**
     * The event sent is named pub_report_eventavoidance_ck, not the method's name, so a search by
     * event name must use that string.
     */
    public static void map_report_event_avoidance_ck(Map<String, String> attrs) {
        Omega.trackEvent("pub_report_eventavoidance_ck", toOmageAttrs(attrs));
    }

    public static void map_report_window_bigpic_close_ck(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_bigpic_close_ck", toOmageAttrs(attrs));
    }

    public static void map_selfdriving_picreport_window_bigpic_request_bt(Map<String, String> attrs) {
        Omega.trackEvent("map_selfdriving_picreport_window_bigpic_request_bt", toOmageAttrs(attrs));
    }

    public static void map_selfdriving_picreport_window_request_bt(Map<String, String> attrs) {
        Omega.trackEvent("map_selfdriving_picreport_window_request_bt", toOmageAttrs(attrs));
    }

    public static  void mapLiveViewPhotoShow(Map<String, String> attrs){
        Omega.trackEvent("wyc_map_driv_street_bigview_sw", toOmageAttrs(attrs));
    }
    /**
     * When isFromAddressList is true, this sends map_starting_pic_bigview_interact_ck; when false,
     * it sends wyc_map_driv_street_bigview_interact_ck.
     */
    public static  void mapLiveViewPhotoClick(Map<String, String> attrs, boolean isFromAddressList){
        if(isFromAddressList){
            Omega.trackEvent("map_starting_pic_bigview_interact_ck", toOmageAttrs(attrs));
        }else {
            Omega.trackEvent("wyc_map_driv_street_bigview_interact_ck", toOmageAttrs(attrs));
        }
    }

    /**
     * Both values are sent as given, null included, under the keys tripid and sw_success.
     */
    public static void pub_map_selfdriving_riskcard_sw(String tripId, String isSuccess) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("tripid", tripId);
        attrs.put("sw_success", isSuccess);
        Omega.trackEvent("pub_map_selfdriving_riskcard_sw", toOmageAttrs(attrs));
    }

    public static void map_starting_pic_bigview_sw(Map<String, String> attrs) {
        Omega.trackEvent("map_starting_pic_bigview_sw", toOmageAttrs(attrs));
    }

    /**
     * selfDriving 不上报
     */
    public static void map_navi_subreport_btn_ck(String orderid, String tripId, int selfDriving, String passengerStatus, String feedbackType, int pageType, String window) {
        // The map is typed Object and goes to trackEvent directly, so pageType is sent as an
        // Integer rather than a string. tripId goes under the key did, and selfDriving is never
        // put in.
        HashMap<String,Object> attrs = new HashMap<>();
        attrs.put("order_id", orderid);
        attrs.put("did", tripId);
        attrs.put("page_status", passengerStatus);
        attrs.put("navi_type", feedbackType);
        attrs.put("navi_status", pageType);
        attrs.put("window_type", window);
        Omega.trackEvent("map_navi_subreport_btn_ck", attrs);
    }

    public static void map_report_window_pic_ck(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_pic_ck", toOmageAttrs(attrs));
    }

    public  static  void map_report_window_update_ck(Map<String,String> attrs){
        Omega.trackEvent("map_report_window_update_ck", toOmageAttrs(attrs));
    }

    public  static  void map_report_window_useful_ck(Map<String,String> attrs){
        Omega.trackEvent("map_report_window_useful_ck", toOmageAttrs(attrs));
    }

    public  static  void map_report_window_useless_ck(Map<String,String> attrs){
        Omega.trackEvent("map_report_window_useless_ck", toOmageAttrs(attrs));
    }

    public static void map_report_window_close_ck(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_close_ck", toOmageAttrs(attrs));

    }

    public static void map_report_window_bigpic_sw(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_bigpic_sw", toOmageAttrs(attrs));
    }



    public static void map_report_window_pic_sw(Map<String, String> attrs) {
        Omega.trackEvent("map_report_window_pic_sw", toOmageAttrs(attrs));
    }

    public static void pub_map_ecology_comment_error_stat_bt(Map<String, String> attrs) {
        Omega.trackEvent("pub_map_ecology_comment_error_stat_bt", toOmageAttrs(attrs));
    }

    public static void pub_map_eology_comment_ck(Map<String, String> attrs) {
        Omega.trackEvent("pub_map_eology_comment_ck", toOmageAttrs(attrs));
    }

    /**
     * A Map<String, String> cannot be passed where Map<String, Object> is expected, so the entries
     * are copied into a new map. Null or empty input gives an empty map, never null, and later
     * changes to the caller's map do not reach the event.
     */
    private static Map<String, Object> toOmageAttrs(Map<String, String> attrs) {
        Map<String, Object> objAttrs;
        if (attrs == null || attrs.isEmpty()) {
            objAttrs = new HashMap<>();
        } else {
            objAttrs = new HashMap<>(attrs);
        }
        return objAttrs;
    }

}
