package com.didi.didipay.pay.net;

public class DidipayConfig {
    public static final String SDK_NAME = "com.didi.didipay";

    public static final String SDK_VERSION = "0.8.1";

    public static final String MAIT_APP_ID = "YOUR_MAIT_APP_ID";

    public static final String RAVEN_APP_ID = "YOUR_RAVEN_APP_ID";


    public static final String HTTP_ROOT_PATH = "/ddpay-api/orders";

    public static final String HTTP_OFFLINE_HEAD = "";

    /**
     * The pay server; a setting ("didipay.http.head"), on this machine unless set. Read each time
     * the SDK builds its services, not once when this class loads.
     */
    public static String httpOnlineHead() {
        return System.getProperty("didipay.http.head", "http://127.0.0.1:8080");
    }

    public static final String HTTP_OFFLINE = HTTP_OFFLINE_HEAD + HTTP_ROOT_PATH;

    public static String httpOnline() {
        return httpOnlineHead() + HTTP_ROOT_PATH;
    }

}
