/*
 * Tests the general cashier entry of UniversalPayAPI. Starting it from a FragmentActivity launches
 * the dispatch activity for a result, carrying the order as JSON text. The activity result then
 * becomes a single onResult call on the caller's callback. Each test loads the "host" router
 * module first and drains the main looper after each step, so posted work has run before the
 * started intent or the callback is read.
 */
package com.didi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.drouter.store.RouterStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UniversalPayAPITest {

    /**
     * Keeps the last report as one "status msg" string plus the extras map, so tests compare a
     * single value.
     */
    static class Recorder extends AbsUniversalCallBack {
        String result;
        HashMap<String, Object> extra;

        @Override
        public void onResult(int status, String msg, HashMap<String, Object> payResult) {
            result = status + " " + msg;
            extra = payResult;
        }
    }

    @Test
    public void generalCashierGetsTheOrderAndReportsItsResult() throws Exception {
        // The "host" module's routes are loaded before the cashier is started, in both tests.
        RouterStore.loadModule("host", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayParamsAPI params = new UniversalPayParamsAPI();
        params.outTradeId = "T-1001";
        params.outToken = "tok";
        Recorder recorder = new Recorder();

        UniversalPayAPI.startGeneralCashier(activity, params, recorder);
        // The launch happens through posted work, so the looper is drained before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.didi.pay.activity.UniversalDispatchActivity", started.getComponent().getClassName());
        // The order travels as JSON text under "universal_pay_params", keyed by the params
        // object's field names.
        JSONObject order = new JSONObject(started.getStringExtra("universal_pay_params"));
        assertEquals("T-1001", order.getString("outTradeId"));
        assertEquals("tok", order.getString("outToken"));
        // Nothing is reported while the cashier is still open.
        assertNull(recorder.result);

        // The result carries code, msg and extra, where extra is JSON text that arrives as the
        // HashMap given to onResult. Here code 1 and "paid" give "1 paid", and the map holds oid
        // "O-7".
        Intent answer = new Intent().putExtra("code", 1).putExtra("msg", "paid")
                .putExtra("extra", "{\"oid\":\"O-7\"}");
        shadow.receiveResult(started, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1 paid", recorder.result);
        assertEquals("O-7", recorder.extra.get("oid"));
    }

    @Test
    public void backingOutOfTheCashierReportsACancel() {
        RouterStore.loadModule("host", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayParamsAPI params = new UniversalPayParamsAPI();
        params.outTradeId = "T-1002";
        Recorder recorder = new Recorder();

        UniversalPayAPI.startGeneralCashier(activity, params, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // The cashier page finishes with no result intent when the user backs out.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A cancel with no result intent is reported as status 2 with the fixed cancel message.
        assertEquals("2 支付取消", recorder.result);
    }
}
