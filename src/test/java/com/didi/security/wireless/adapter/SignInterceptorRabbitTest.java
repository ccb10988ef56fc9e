/*
 * Sends POST requests through an OkHttpClient whose only interceptor is SignInterceptorRabbit and
 * inspects what reaches a MockWebServer. post enqueues one response per call, optionally adds the
 * not-collect-wsgenv header, and returns the recorded request, so each call pairs with its own
 * request. The first test checks three things: the body arrives unchanged, a wsgenv query
 * parameter is added beside the existing ones, and two different bodies get different wsgsig
 * headers. The second test checks that the header drops wsgenv but keeps the signature, and that
 * an Apollo toggle with allow 0 drops the signature but keeps wsgenv. tearDown resets the static
 * Apollo config.
 */
package com.didi.security.wireless.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didichuxing.apollo.sdk.net.ApolloServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request-sign interceptor as the network library runs it (the interceptor the service
 * registry hands to OkHttp): requests leave with the device environment and the signature of the
 * body they carry; the toggles and the opt-out header turn the steps off.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInterceptorRabbitTest {

    private MockWebServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // The wrapper is initialized before the interceptor is constructed and used.
        SecurityWrapper.init(RuntimeEnvironment.getApplication(), null);
        server = new MockWebServer();
        server.start();
        // Added as an application interceptor, so it sees each request before OkHttp's own network
        // handling.
        client = new OkHttpClient.Builder().addInterceptor(new SignInterceptorRabbit()).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ApolloServer.setConfig(null);
    }

    private RecordedRequest post(String body, String optOut) throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        Request.Builder request = new Request.Builder().url(server.url("/api/order?x=1"))
                .post(RequestBody.create(MediaType.parse("application/json"), body));
        if (optOut != null) {
            request.header("not-collect-wsgenv", optOut);
        }
        Response response = client.newCall(request.build()).execute();
        // Closing the response releases the connection before the next call.
        response.close();
        // takeRequest blocks until the server has recorded a request; one is sent per call, so
        // they come back in call order.
        return server.takeRequest();
    }

    @Test
    public void requestsCarryTheEnvironmentAndTheSignatureOfTheirBody() throws Exception {
        RecordedRequest first = post("{\"a\":1}", null);
        RecordedRequest second = post("{\"a\":2}", null);

        // The body reads back as sent: signing left its bytes unchanged.
        assertEquals("{\"a\":1}", first.getBody().readUtf8());
        assertNotNull(first.getRequestUrl().queryParameter("wsgenv"));
        // The existing x=1 parameter must survive the added wsgenv.
        assertEquals("1", first.getRequestUrl().queryParameter("x"));
        String sign = first.getHeader("wsgsig");
        assertNotNull(sign);
        assertFalse(sign.isEmpty());
        // The two bodies differ, and so must their signatures.
        assertNotEquals(sign, second.getHeader("wsgsig"));
    }

    @Test
    public void theToggleAndTheOptOutHeaderLeaveTheirStepOut() throws Exception {
        RecordedRequest optedOut = post("{}", "1");
        assertNull(optedOut.getRequestUrl().queryParameter("wsgenv"));
        assertNotNull(optedOut.getHeader("wsgsig"));

        // The global sign toggle with allow 0 turns signing off for the next request; tearDown
        // sets the config back to null.
        ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"wsg_sig_global_toggle\",\"allow\":0}]}");
        RecordedRequest unsigned = post("{}", null);
        assertNull(unsigned.getHeader("wsgsig"));
        assertTrue(unsigned.getRequestUrl().queryParameter("wsgenv") != null);
    }
}
