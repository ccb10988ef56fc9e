/*
 * Each test builds a HummerContext, registers the module invokers and calls context.invoke with a
 * class name, an object id, a method name and arguments, the same way a script calls a component.
 * Results are checked through side effects, such as a started Intent, the request MockWebServer
 * recorded or the view pool, and through what reaches the Calls recorders. HTTP callbacks arrive
 * asynchronously, so waitFor polls the recorders while it idles the main looper. Calls to an
 * object id come after a "constructor" invoke on that same id, and the wheel test reads the
 * component back from the object pool under that id.
 */
package com.didi.hummerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.didi.drouter.store.RouterStore;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.register.HummerRegister$$hummerx;
import com.didi.hummerx.comp.HMXWheelView;
import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.zyyoona7.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The registered components, called the way their generated script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerXComponentsTest {

    /** Records each call of a script callback. */
    static class Calls implements JSCallback {
        /**
         * Synchronized because callbacks can be recorded from another thread while the test thread
         * polls the list.
         */
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public Object call(Object... params) {
            // Keeps the arguments as given, so index 0 is the first value the component passed.
            calls.add(params);
            return null;
        }
    }

    /**
     * Wraps the Android context and registers the module invokers that invoke() dispatches to.
     */
    private static HummerContext context(android.content.Context android) {
        HummerContext context = new HummerContext(android);
        HummerXRegister.registerModules(context);
        return context;
    }

    /**
     * Returns once either recorder has a call or 10 seconds pass; it never fails by itself, so the
     * assertions that follow report a timeout. Idling the main looper on each pass lets callbacks
     * posted there run.
     */
    private static void waitFor(Calls a, Calls b) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (a.calls.isEmpty() && b.calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void phoneOpensTheDialer() {
        Application app = RuntimeEnvironment.getApplication();
        HummerContext context = context(app);
        Calls callback = new Calls();

        // Creates the instance under id 1; the call on the next line targets that instance.
        context.invoke("Phone", 1, "constructor");
        context.invoke("Phone", 1, "call", "10086", callback);

        // The dialer is started from the application context, so the application's shadow records
        // it.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
        // The callback receives 0 followed by the number that was dialed.
        assertEquals(0, callback.calls.get(0)[0]);
        assertEquals("10086", callback.calls.get(0)[1]);
    }

    @Test
    public void apolloReadsTheToggleStore() {
        // One toggle, hx_banner, which is allowed, hits experiment group_b and has a single param,
        // color=red.
        ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"hx_banner\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"group_b\",\"params\":{\"color\":\"red\"}}}]}");
        HummerContext context = new HummerContext(RuntimeEnvironment.getApplication());
        // Registers the generated invoker index directly instead of going through registerModules.
        context.registerInvokerIndex(new HummerRegister$$hummerx());

        assertEquals(true, context.invoke("Apollo", 0, "isApolloAllowed", "hx_banner"));
        assertEquals("red", context.invoke("Apollo", 0, "readApolloParam", "hx_banner", "color", "blue"));
        // For a toggle the config does not contain, the third argument "blue" is returned as the
        // default.
        assertEquals("blue", context.invoke("Apollo", 0, "readApolloParam", "hx_other", "color", "blue"));
        assertEquals("group_b", context.invoke("Apollo", 0, "getHitGroup", "hx_banner"));
    }

    @Test
    public void kopHttpClientPostsThroughTheHttpManager() throws Exception {
        MockWebServer server = new MockWebServer();
        // A response envelope with code 0 whose data object should reach the success callback.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"state\":\"paid\"}}"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            KopHttpConfig config = new KopHttpConfig.Builder()
                    .setBaseUrl(server.url("/gateway").toString())
                    .setAppId("app-1")
                    .setHeaderInjector(() -> Collections.singletonMap("x-city", "1"))
                    .setUserInfoInjector(new com.didi.ph.foundation.http.injector.UserInfoInjector() {
                        @Override
                        public int getUserType() {
                            return 1;
                        }

                        @Override
                        public String getToken() {
                            return "tok-9";
                        }

                        @Override
                        public long getUserId() {
                            return 10086L;
                        }
                    })
                    .build();
            // Initialised before the context is created, so KopHttpClient sends to the mock server
            // with these injectors.
            HummerX.init(app, config);
            HummerContext context = context(app);
            Calls success = new Calls();
            Calls failure = new Calls();

            // The request JSON carries apiName, apiVersion and params; the last two arguments are
            // the success and failure callbacks.
            context.invoke("KopHttpClient", 0, "post",
                    "{\"apiName\":\"freight.order.detail\",\"apiVersion\":\"1.0.0\",\"params\":{\"oid\":\"O-1\"}}",
                    success, failure);

            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            // The API name and version are sent as query parameters, the injectors fill in the
            // headers, and params becomes the JSON body.
            assertEquals("freight.order.detail", request.getRequestUrl().queryParameter("api"));
            assertEquals("1.0.0", request.getRequestUrl().queryParameter("apiVersion"));
            assertEquals("1", request.getHeader("x-city"));
            assertEquals("tok-9", request.getHeader("token"));
            assertEquals("O-1", new JSONObject(request.getBody().readUtf8()).getString("oid"));
            waitFor(success, failure);
            assertTrue(failure.calls.isEmpty());
            // Only the envelope's data object reaches the success callback, as a Map.
            assertEquals("paid", ((Map<?, ?>) success.calls.get(0)[0]).get("state"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void kopHttpClientFailsWhenNoHttpManagerServesTheNamespace() throws Exception {
        HummerContext context = context(RuntimeEnvironment.getApplication());
        Calls success = new Calls();
        Calls failure = new Calls();

        // No HTTP manager serves "no.manager", so the call has to fail without a response.
        context.invoke("KopHttpClient", 0, "post",
                "{\"apiName\":\"freight.order.detail\",\"namespace\":\"no.manager\"}", success, failure);

        waitFor(success, failure);
        assertTrue(success.calls.isEmpty());
        // The failure callback's first argument is -3.
        assertEquals(-3, failure.calls.get(0)[0]);
    }

    @Test
    public void kopHttpClientUploadsNoFileFromTheAppsPrivateFiles() throws Exception {
        MockWebServer server = new MockWebServer();
        // A response is queued so that any request would succeed; the test instead proves no
        // request was sent.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"f-1\"}"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            HummerX.init(app, new KopHttpConfig.Builder().setBaseUrl(server.url("/gateway").toString()).setAppId("app-1").build());
            // A file inside the app's private files directory.
            File secret = new File(app.getFilesDir(), "secret.txt");
            Files.write(secret.toPath(), "key".getBytes());
            HummerContext context = context(app);
            Calls success = new Calls();
            Calls failure = new Calls();

            context.invoke("KopHttpClient", 0, "upload", new JSONObject().put("apiName", "freight.file.upload")
                    .put("filePath", secret.getAbsolutePath()).toString(), success, failure);

            waitFor(success, failure);
            assertEquals(0, server.getRequestCount());
            assertTrue(success.calls.isEmpty());
            // Rejected with the same -3 code as a namespace that no manager serves.
            assertEquals(-3, failure.calls.get(0)[0]);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void wheelViewShowsItsPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HummerContext context = context(activity);
        Calls selected = new Calls();

        // Creates the wheel under id 2, which the object-pool lookup below uses.
        context.invoke("WheelView", 2, "constructor");
        context.invoke("WheelView", 2, "setData", "[\"08:00\",\"09:00\",\"10:00\"]");
        context.invoke("WheelView", 2, "setOnItemSelectedListener", selected);
        // The position is passed as the double 1.0, not as an int.
        context.invoke("WheelView", 2, "setSelectedPosition", 1.0);

        HMXWheelView component = context.getObjectPool().get(2);
        WheelView<String> wheel = component.getView();
        // The wheel is attached to the activity before its children are counted.
        activity.setContentView(wheel);
        // One child for each of the three entries given to setData.
        assertEquals(3, wheel.getChildCount());
        // The listener receives the selected index and its entry: position 1 gives "09:00".
        assertEquals(1, selected.calls.get(0)[0]);
        assertEquals("09:00", selected.calls.get(0)[1]);
    }

    @Test
    public void uniPayHandsTheOrderToTheCashier() throws Exception {
        RouterStore.loadModule("host", true);
        // UniPay runs here with a FragmentActivity as its context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerContext context = context(activity);
        Calls callback = new Calls();

        context.invoke("UniPay", 3, "constructor");
        context.invoke("UniPay", 3, "openUniPay", "{\"outTradeId\":\"T-9\",\"outToken\":\"tok\",\"oid\":\"O-9\"}", callback);
        // Runs the work UniPay posted to the main looper so the cashier activity gets started.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.didi.pay.activity.UniversalDispatchActivity", started.getComponent().getClassName());
        // The order JSON is passed as a string extra, and its fields must arrive unchanged.
        JSONObject order = new JSONObject(started.getStringExtra("universal_pay_params"));
        assertEquals("T-9", order.getString("outTradeId"));
        assertEquals("O-9", order.getString("oid"));

        // Feeds RESULT_OK with code 1 back to the activity, then idles the looper so the result is
        // delivered.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback's first argument is a Map that carries the returned code.
        assertEquals(1, ((Map<?, ?>) callback.calls.get(0)[0]).get("code"));
    }
}
