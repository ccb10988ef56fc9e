package com.didi.unifylogin.utils;

import android.app.Activity;

/** Opens the law/certification page and remembers that the user went through it. */
public class CertificationController {
    private static boolean alreadyCheck;

    public static void loadLawStatus(Activity activity, String url) {
        alreadyCheck = true;
        LoginWebUtil.showWebView(activity, url, null, null, true);
    }

    /** True once after a check; reading it resets it. */
    public static boolean isAlreadyCheck() {
        boolean check = alreadyCheck;
        alreadyCheck = false;
        return check;
    }
}
