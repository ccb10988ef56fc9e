package com.didi.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.api.UniversalPayAPI;
import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.pay.HummerGeneralPayView;
import com.didi.pay.HummerPay;
import com.didi.pay.PayListener;
import com.didi.pay.UPCashierBaseView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The general cashier page (route /cashier/hummer/general): shows the general cashier view with
 * the intent's extras (universal_pay_params) handed to its page, and ends with the page's pay
 * result (code, msg and message, extra) as this page's result.
 */
public class HummerGeneralPayActivity extends FragmentActivity implements IUniversalTargetActivity {
    private static WeakReference<HummerGeneralPayActivity> current;

    public UPCashierBaseView payView;

    /** Ends the open general cashier page, if any (UniversalPayAPI.closePaymentActivity). */
    public static void closeActivity() {
        finishPage(current);
    }

    static void finishPage(WeakReference<? extends FragmentActivity> ref) {
        FragmentActivity activity = ref == null ? null : ref.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected UPCashierBaseView createPayView() {
        return new HummerGeneralPayView(this);
    }

    protected void onPageCreated() {
        current = new WeakReference<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPageCreated();
        HummerPay.getInstance().initWithActivity(this);
        payView = createPayView();
        setContentView(payView);
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map<String, Object> data = new HashMap<>();
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
            payView.injectData(data);
        }
        payView.setPayListener(new PayListener() {
            @Override
            public void onResult(int code, String message, Object data) {
                Intent result = new Intent();
                result.putExtra(UniversalPayAPI.PAYSTATUS.codeKey, code);
                result.putExtra(UniversalPayAPI.PAYSTATUS.msgKey, message);
                // the web pay bridge reads the message as "message"
                result.putExtra("message", message);
                if (data != null) {
                    result.putExtra("extra", data.toString());
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        payView.loadJs();
    }

    @Override
    protected void onDestroy() {
        HummerPay.getInstance().detach(this);
        super.onDestroy();
    }
}
