/*
 * Groups string constants by area: the app frame's name and the keys for launch-related values.
 */
package com.didi.sdk.util;

public class Constants {

    public static final class AppData {
        public static final String NAME = "AppFrame";
    }


    public static final class Launch {
        public static final String ORIGIN_LAUNCH_URL = "origin_launch_url"; // 以web h5拉起为到app时保留原始h5地址
        public static final String REFERRER_HOST = "referrer_host";// 取referrer中的host
    }
}
