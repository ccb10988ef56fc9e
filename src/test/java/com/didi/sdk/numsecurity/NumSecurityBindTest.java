/*
 * Binds an order to a virtual number against a MockWebServer reached through the numsecurity.url
 * system property, then places a call for that order. prepareBind is awaited through a latch, and
 * isSupportNumSecurity must then accept the order. directCall must start a dial intent for the
 * callTel the server returned. The property is cleared and the server shut down in finally,
 * whatever the outcome.
 */
package com.didi.sdk.numsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Number protection: an order whose bind string asks for binding gets a virtual number from the
 * server, and calling the order dials that number.
 */
@RunWith(RobolectricTestRunner.class)
public class NumSecurityBindTest {

    @Test
    public void orderIsBoundToAVirtualNumberAndCallsDialIt() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only /bind/query with oid=o-1 and encode_data=enc-1 in its form body gets errno 0 and a
        // callTel; every other request gets errno 1.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String form = request.getBody().readUtf8();
                if (request.getPath().equals("/bind/query") && form.contains("oid=o-1") && form.contains("encode_data=enc-1")) {
                    return new MockResponse().setBody("{\"errno\":0,\"data\":{\"status\":0,\"tel\":\"13800000000\","
                            + "\"encodeData\":\"enc-1\",\"surplusCnt\":3,\"callTel\":\"17000001111\"}}");
                }
                return new MockResponse().setBody("{\"errno\":1}");
            }
        });
        server.start();
        // Set before any SDK call, so the SDK's requests go to the mock server.
        System.setProperty("numsecurity.url", server.url("/").toString());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NsBindData nsData = new NsBindData();
            nsData.oid = "o-1";
            // Its encodeData matches the encode_data value the dispatcher requires.
            nsData.bindStr = "{\"status\":0,\"tel\":\"13800000000\",\"encodeData\":\"enc-1\",\"surplusCnt\":3}";
            final CountDownLatch bound = new CountDownLatch(1);
            NumSecuritySDK.prepareBind(activity, nsData, "260", new NumSecuritySDK.NsPreBindListener() {
                @Override public void onFail() { }
                @Override public void onSuccess() { bound.countDown(); }
            });
            // onFail does nothing, so a failed bind shows only as this 5 s wait returning false.
            assertTrue(bound.await(5, TimeUnit.SECONDS));
            assertTrue(NumSecuritySDK.isSupportNumSecurity(activity, "o-1", nsData.bindStr));

            NsCall call = new NsCall();
            call.oriderId = "o-1";
            call.callerMobileNum = "13800000000";
            NumSecuritySDK.directCall(activity, call);
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dialed number is the server's callTel, not the tel in bindStr or the
            // callerMobileNum.
            assertEquals("tel:17000001111", dial.getDataString());
        } finally {
            System.clearProperty("numsecurity.url");
            server.shutdown();
        }
    }
}
