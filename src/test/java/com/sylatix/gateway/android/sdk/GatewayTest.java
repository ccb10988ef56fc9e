/*
 * Checks the gateway SDK on two paths: a session update sent to a MockWebServer after an
 * initialization that reports an error, and a Session carried through a Bundle and a Parcel.
 * waitFor polls an AtomicReference for up to five seconds, idling the main looper so callbacks
 * posted to the main thread can run.
 */
package com.sylatix.gateway.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    private static void waitFor(AtomicReference<?> ref) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void sessionUpdateReachesGatewayThoughThreeDSecureIsUnavailable() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, and it is meant for the session update.
        server.enqueue(new MockResponse().setBody("{\"session\":{\"updateStatus\":\"SUCCESS\"}}"));
        server.start();
        try {
            AtomicReference<Object> init = new AtomicReference<>();
            // The region is built on the mock server's URL.
            GatewaySDK.initialize(RuntimeEnvironment.getApplication(), "TEST1", "Shop", "http://127.0.0.1/",
                    new GatewayRegion(server.url("/").toString()), new InitializationCallback() {
                        @Override public void onSuccess() { init.set("ok"); }
                        @Override public void onError(Throwable t) { init.set(t); }
                    });
            waitFor(init);
            // Initialization is expected to fail with NotInitialized and leave the SDK not ready,
            // and the update below still goes out.
            assertTrue(init.get() instanceof AuthenticationError.NotInitialized);
            assertFalse(GatewaySDK.INSTANCE.isReady());

            AtomicReference<Object> answer = new AtomicReference<>();
            GatewayMap payload = new GatewayMap();
            payload.put("order.amount", "1.00");
            // The fourth Session argument, 61, appears as the API version in the path checked
            // below; the payload holds only the order amount.
            GatewayAPI.updateSession(new Session("S1", "1.00", "USD", "61", "O1"), payload, new GatewayCallback() {
                @Override public void onSuccess(GatewayMap response) { answer.set(response); }
                @Override public void onError(Throwable t) { answer.set(t); }
            });
            waitFor(answer);

            // takeRequest returns the first request the server received, so these checks also
            // require that nothing else reached it before the update.
            RecordedRequest request = server.takeRequest();
            assertEquals("PUT", request.getMethod());
            assertEquals("/api/rest/version/61/merchant/TEST1/session/S1", request.getPath());
            // The Basic credentials join merchant. and the merchant id with the session id,
            // encoded with NO_WRAP so no line break enters the header.
            assertEquals("Basic " + Base64.encodeToString("merchant.TEST1:S1".getBytes(), Base64.NO_WRAP),
                    request.getHeader("Authorization"));
            // The body holds a device.browser key that the test never put in the payload, so it
            // was added on the way out.
            assertTrue(request.getBody().readUtf8().contains("\"device.browser\""));
            assertTrue(((GatewayMap) answer.get()).containsKey("session"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aSessionPutInABundleIsReadBackOnTheOtherSide() {
        Session session = new Session("S1", "1.00", "USD", "61", "O1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("session", session);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        // Reading needs Session's class loader to rebuild the custom Parcelable from the bundle.
        Bundle received = parcel.readBundle(Session.class.getClassLoader());
        parcel.recycle();

        // The round trip yields a new object, so this passes only if Session's equals compares by
        // value.
        assertEquals(session, received.getParcelable("session"));
    }
}
