package com.didi.pay.activity;

import java.lang.ref.WeakReference;

/**
 * The prepay cashier page (route /cashier/hummer/prepay): the general cashier with the prepay
 * params (isPrepay) handed to its page.
 */
public class HummerPrepayActivity extends HummerGeneralPayActivity {
    private static WeakReference<HummerPrepayActivity> current;

    /** Ends the open prepay cashier page, if any (UniversalPayAPI.closePrepayActivity). */
    public static void closeActivity() {
        finishPage(current);
    }

    @Override
    protected void onPageCreated() {
        current = new WeakReference<>(this);
    }
}
