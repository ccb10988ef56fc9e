/*
 * Keys for the intent extras that carry the ResultReceiver and its result string, plus the result
 * code that marks success.
 */
package com.didi.security.wireless.hookcheck;

public final class SelinuxExtras {

    public static final String RECEIVER_EXTRA = "com.didi.security.wireless.env.selinux.extra.RECEIVER";

    public static final String RESULT_EXTRA = "com.didi.security.wireless.env.selinux.extra.RESULT";

    public static final int RESULT_CODE_OK = 1;
}
