/*
 * Reads the universal_pay_params JSON string and picks the prepay or the general cashier route by
 * its isPrepay flag. It forwards the same string to that route. It then copies that page's result
 * code and data as its own before finishing. A static weak reference lets closeActivity end the
 * current instance without keeping it alive.
 */
package com.didi.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.RouterCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The cashier's entry (route /cashier/universalpay/dispatch): opens the prepay cashier when the
 * universal_pay_params say isPrepay, else the general cashier, with the same params, and hands
 * that page's result back as its own.
 */
public class UniversalDispatchActivity extends FragmentActivity implements IUniversalTargetActivity {
    /**
     * The same extra name is used to read the incoming params and to pass them on unchanged.
     */
    public static final String EXTRA_PARAMS = "universal_pay_params";

    private static WeakReference<UniversalDispatchActivity> current;

    public static void closeActivity() {
        HummerGeneralPayActivity.finishPage(current);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        // On recreation the routing is not repeated, so the target page is not opened a second
        // time.
        if (savedInstanceState != null) {
            return;
        }
        String params = getIntent().getStringExtra(EXTRA_PARAMS);
        boolean prepay = false;
        try {
            // Null params, malformed JSON or a missing isPrepay all lead to the general route;
            // e.g. {"isPrepay":true} selects prepay.
            prepay = params != null && new JSONObject(params).optBoolean("isPrepay");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DRouter.buildRequest(prepay ? "/cashier/hummer/prepay" : "/cashier/hummer/general")
                .putExtra(EXTRA_PARAMS, params)
                .start(this, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // The result code and intent are passed through unchanged, including a
                        // cancel with null data.
                        setResult(resultCode, data);
                        finish();
                    }
                });
    }
}
