package com.didi.pay.activity;

import com.didi.pay.HummerExternalPayView;
import com.didi.pay.UPCashierBaseView;

import java.lang.ref.WeakReference;

/**
 * The travel cashier page (route /cashier/hummer/travel, UniversalPayAPI.startTravelCashier):
 * shows the travel cashier view, which also broadcasts its pay result.
 */
public class HummerPayActivity extends HummerGeneralPayActivity {
    private static WeakReference<HummerPayActivity> current;

    public static void closeActivity() {
        finishPage(current);
    }

    @Override
    protected UPCashierBaseView createPayView() {
        return new HummerExternalPayView(this);
    }

    @Override
    protected void onPageCreated() {
        current = new WeakReference<>(this);
    }
}
