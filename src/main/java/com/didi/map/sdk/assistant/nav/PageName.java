/*
 * String keys for app pages, plus toReportName, which maps each key to the name used in reports.
 */
package com.didi.map.sdk.assistant.nav;

public class PageName {

    public static final String NONE = "none";
    public static final String MAIN_PAGE = "main_page";
    public static final String POI_PAGE = "poi_page";
    public static final String REC_PAGE = "rec_page";
    public static final String DIREC_PAGE = "direc_page";
    public static final String SUG_PAGE = "sug_page";

    public static final String SELF_DRIVING_REPORT = "self_driving_report";
    public static final String NAVI_PAGE = "navi_page";
    public static final String PSNGER_MAIN = "psnger_main";
    public static final String SELF_NAVIGATION_REPORT = "self_navigation_report";
    public static final String SELF_NAVIGATION_QUICKSETTINGS = "self_navigation_quicksettings";
    public static final String PAGE_CRUISE = "page_cruise";


    /**
     * Matching is exact and case-sensitive: "navi_page" gives "fullnavi", PAGE_CRUISE maps to
     * itself, and DIREC_PAGE or any unknown key falls to default and yields "none". A null
     * argument throws NullPointerException, because switching on a null String does.
     */
    public static String toReportName(String pageName) {
        switch (pageName) {
            case MAIN_PAGE :
                return "homepage";
            case REC_PAGE:
                return "recommend";
            case SUG_PAGE:
                return "textsearch";
            case SELF_DRIVING_REPORT:
                return "driving_report";
            case NAVI_PAGE:
                return "fullnavi";
            case PSNGER_MAIN:
                return "sixfive_homepage";
            case SELF_NAVIGATION_REPORT:
                return "navi_report";
            case SELF_NAVIGATION_QUICKSETTINGS:
                return "quick_setting";
            case PAGE_CRUISE:
                return PAGE_CRUISE;
            case POI_PAGE:
                return "poi_detail";
            case NONE :
            default:
                return NONE;
        }
    }
}
