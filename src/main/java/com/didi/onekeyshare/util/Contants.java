/*
 * Shared constants for the share flow: a request code, the MIME types used as intent send types,
 * and the package names of four messaging apps.
 */
package com.didi.onekeyshare.util;

public class Contants {

    public static final int SHARE_REQUEST_CODE = 1001;

    public static class SHARE_INTENT_SENDTYPE {
        public static final String PLAIN_TEXT = "text/plain";
        public static final String IMAGE_JPG = "image/jpg";
    }

    public static class SHARE_INTENT_PACKAGE_NAME {
        public static final String WHATSAPP = "com.whatsapp";
        public static final String MESSENGER = "com.facebook.orca";
        public static final String LINE = "jp.naver.line.android";
        public static final String TWITTER = "com.twitter.android";
    }

}
