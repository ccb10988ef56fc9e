/*
 * Holds shared static settings: a base host and an extra info string that can both be reassigned
 * at runtime, plus fixed names for the token and language parameters.
 */
package com.didi.payment.creditcard.global.constant;

public class GlobalServer {

    public static String GLOBAL_HOST = "https://pay.example";

    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_LANG = "lang";

    public static String extraInfo = "";

}
