/*
 * Checks that AccessSecurity.launch ends the session with an error code instead of hanging when
 * the model config server fails. A MockWebServer answers every request with HTTP 500 and serves as
 * both the model service base and the SDK host. Each test polls its callback for up to 10 s,
 * draining the main looper between tries, then checks the code. tearDown clears the static model
 * base and shuts the server down.
 */
package com.didi.security.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccessSecurityTest {

    /**
     * JUnit creates a new test instance for each test, so each test starts its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        AlgoModelTaskManager.serverBase = null;
        server.shutdown();
    }

    /** An OCR launch without a local model runs the model task; a failing config server ends the session with 700018. */
    @Test
    public void launchAnswersModelConfigErrorWhenConfigServerFails() throws Exception {
        // Every path gets a 500, so any model or config request fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        // serverBase is static, so it is set here for this test only and cleared in tearDown.
        AlgoModelTaskManager.serverBase = server.url("/").toString();
        Context context = RuntimeEnvironment.getApplication();
        AccessSecurity.initialize(context);

        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_OCR)
                .setBizCode(1)
                .setOneId("one")
                .setHost(server.url("/").toString())
                .build();
        final AtomicReference<CollectResult> result = new AtomicReference<>();
        AccessSecurity.launch(param, r -> result.set(r));

        // The loop stops on a result or after 10 s; a timeout then shows up as assertNotNull
        // failing.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result.get());
        assertEquals(OneSdkError.ERROR_700018.code, result.get().code);
    }

    /** A car face launch without a local model whose model task fails ends the session instead of waiting forever. */
    @Test
    public void carFaceLaunchEndsWhenModelTaskFails() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        AlgoModelTaskManager.serverBase = server.url("/").toString();
        AccessSecurity.initialize(RuntimeEnvironment.getApplication());

        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_CAR_FACE)
                .setBizCode(1)
                .setOneId("one")
                .setHost(server.url("/").toString())
                .build();
        final AtomicReference<CollectResult> result = new AtomicReference<>();
        AccessSecurity.launch(param, r -> result.set(r));

        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result.get());
        // The car face launch expects 700000, not the 700018 of the OCR case, although the server
        // fails in the same way.
        assertEquals(OneSdkError.ERROR_700000.code, result.get().code);
    }
}
