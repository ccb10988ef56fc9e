/*
 * Holds string ids for log events and status codes, plus two helpers that build the parameter maps
 * sent with log entries. The constants are plain values with no lookup between them. Each helper
 * either creates or extends a HashMap keyed by a fixed string.
 */
package com.didichuxing.diface.logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Event ids and status codes used for logging.
 */
public class DiFaceLogger {

    /**
     * Event ids are decimal strings and are not declared in numeric order, so search by name
     * rather than by position before adding one.
     */
    public static final String EVENT_57 = "57";
    public static final String EVENT_58 = "58";
    public static final String EVENT_59 = "59";
    public static final String EVENT_69 = "69";
    public static final String EVENT_70 = "70";
    public static final String EVENT_71 = "71";
    public static final String EVENT_72 = "72";
    public static final String EVENT_73 = "73";
    public static final String EVENT_74 = "74";
    public static final String EVENT_75 = "75";
    public static final String EVENT_79 = "79";
    public static final String EVENT_76 = "76";
    public static final String EVENT_77 = "77";
    public static final String EVENT_78 = "78";
    public static final String EVENT_80 = "80";
    public static final String EVENT_81 = "81";
    public static final String EVENT_82 = "82";
    public static final String EVENT_83 = "83";
    public static final String EVENT_84 = "84";
    public static final String EVENT_85 = "85";
    public static final String EVENT_86 = "86";
    public static final String EVENT_87 = "87";
    public static final String EVENT_88 = "88";
    public static final String EVENT_89 = "89";
    public static final String EVENT_90 = "90";

    public static final String EVENT_100 = "100";

    /**
     * Each of these EVENT constants is declared beside a STATUS_CODE constant, but the values are
     * independent and not unique: STATUS_CODE_A and STATUS_CODE_C are both "1", and STATUS_CODE_B
     * and STATUS_CODE_D are both "2". A status value alone therefore cannot tell which pair
     * produced it.
     */
    public static final String EVENT_1 = "1";
    public static final String STATUS_CODE_A = "1";

    public static final String EVENT_2 = "2";
    public static final String STATUS_CODE_B = "2";

    public static final String EVENT_3 = "3";
    public static final String STATUS_CODE_C = "1";

    public static final String EVENT_4 = "4";
    public static final String STATUS_CODE_D = "2";

    public static final String EVENT_5 = "5";
    public static final String STATUS_CODE_E = "3";

    public static final String EVENT_6 = "6";
    public static final String STATUS_CODE_F = "4";

    public static final String EVENT_7 = "7";
    public static final String STATUS_CODE_G = "5";

    public static final String EVENT_8 = "8";
    public static final String STATUS_CODE_H = "-110";

    public static final String EVENT_9 = "9";
    public static final String STATUS_CODE_I = "-1";

    public static final String EVENT_10 = "10";
    public static final String STATUS_CODE_J = "-2";

    public static final String EVENT_11 = "11";
    public static final String STATUS_CODE_K = "-3";

    public static final String EVENT_12 = "12";
    public static final String STATUS_CODE_L = "-10";

    public static final String EVENT_13 = "13";
    public static final String STATUS_CODE_M = "-11";

    public static final String EVENT_14 = "14";
    public static final String STATUS_CODE_N = "3001";

    public static final String EVENT_15 = "15";
    public static final String STATUS_CODE_O = "3002";

    public static final String EVENT_16 = "16";
    public static final String STATUS_CODE_P = "3003";

    public static final String EVENT_17 = "17";
    public static final String STATUS_CODE_Q = "200";

    /**
     * Events from here on have no STATUS_CODE declared next to them.
     */
    public static final String EVENT_46 = "46";

    public static final String EVENT_47 = "47";

    public static final String EVENT_48 = "48";

    public static final String EVENT_49 = "49";

    public static final String EVENT_50 = "50";

    public static final String EVENT_53 = "53";

    public static final String EVENT_54 = "54";

    public static final String EVENT_55 = "55";

    public static final String EVENT_56 = "56";


    /**
     * Returns a new mutable map holding only the exitType entry, so callers can add more keys
     * without affecting other calls.
     */
    public static HashMap<String, Object> buildExitParams(String exitType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("exitType", exitType);
        return map;
    }

    /**
     * With null params a fresh map is created; otherwise the caller's map is modified in place and
     * returned, and any earlier bioType value is overwritten.
     */
    public static Map<String, Object> addBioType(Map<String, Object> params, String type){
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("bioType",  type);
        return params;
    }

}
