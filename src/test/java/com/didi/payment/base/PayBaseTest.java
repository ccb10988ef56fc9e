/*
 * Checks two parts of the payment base under Robolectric. The RPC parameter builder starts from
 * the base map that the registered host proxy returns, and its own parameters override that map.
 * The activity launcher hands a started page's result code and data to the callback given at
 * launch. The proxy sits in a static holder, so each test's registration is cleared after it runs.
 */
package com.didi.payment.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.proxy.CommonProxyHolder;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.sdk.global.common.utils.RpcParameterBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PayBaseTest {

    @After
    public void tearDown() {
        // The holder is static and outlives the test, so clearing it keeps one test's proxy from
        // feeding the next test's parameters.
        CommonProxyHolder.clear();
    }

    @Test
    public void requestParamsStartFromTheHostsBaseParams() {
        CommonProxyHolder.setCommonProxy(new CommonProxyHolder.ICommonProxy() {
            @Override
            public HashMap<String, Object> getBaseParams(Context context) {
                HashMap<String, Object> base = new HashMap<>();
                base.put("city_id", 1);
                base.put("token", "tok");
                return base;
            }

            @Override
            public void doLogin(Context context) {
            }

            @Override
            public boolean isLogin(Context context) {
                return true;
            }
        });

        // The host supplies city_id 1 and token "tok", and the builder adds city_id 5 and order_id
        // "A1". The map is expected to keep the token, take 5 over 1 and hold the new order id.
        HashMap<String, Object> params = new RpcParameterBuilder(RuntimeEnvironment.getApplication())
                .addParam("city_id", 5).addParam("order_id", "A1").build();

        assertEquals("tok", params.get("token"));
        assertEquals(5, params.get("city_id"));
        assertEquals("A1", params.get("order_id"));
    }

    @Test
    public void launchedPageResultReachesTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, because the lambda may only capture an effectively final variable
        // but still has to hand the text back.
        final String[] got = new String[1];
        Intent page = new Intent(activity, Activity.class);

        ActivityLauncher.fromFragmentActivity(activity).startForResult(page, (resultCode, data) ->
                got[0] = resultCode + " " + data.getStringExtra("r"));
        // Lets any work the launch posted to the main looper run before the shadow is asked what
        // was started.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.peekNextStartedActivityForResult().intent;
        // RESULT_OK is -1, so the callback is expected to build "-1 paid".
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("r", "paid"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK + " paid", got[0]);
    }
}
