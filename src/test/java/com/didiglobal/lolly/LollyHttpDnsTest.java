/*
 * Checks Lolly's HTTP DNS path. A MockWebServer answers queries for one preset host with two IPs
 * and a TTL of 300. Lolly.init is expected to query it with the user id. After resolveSync
 * succeeds, lookup must return those addresses, in order, as an HttpDnsArrayList.
 */
package com.didiglobal.lolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LollyHttpDnsTest {

    private static final String HOST = "api.lolly-test.example";

    @Test
    public void preHostIsResolvedThroughTheHttpDnsServiceAndAnsweredFromItsCache() throws Exception {
        MockWebServer server = new MockWebServer();
        // A dispatcher replaces the queue, so any number of requests can be answered. Only a
        // request whose "hosts" parameter is exactly HOST gets the JSON; anything else gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!HOST.equals(request.getRequestUrl().queryParameter("hosts"))) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":[{\"host\":\"" + HOST
                        + "\",\"ips\":[\"10.1.2.3\",\"10.1.2.4\"],\"ttl\":300}]}");
            }
        });
        server.start();
        try {
            Lolly.init(RuntimeEnvironment.getApplication(), new LollyConfig(new OkHttpClient(),
                    "lolly_test_config", "uid_1", Collections.singletonList(HOST),
                    server.url("/d").toString(), null));

            // The query is expected to come from init itself, carrying the configured user id
            // "uid_1".
            RecordedRequest query = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(query);
            assertEquals("uid_1", query.getRequestUrl().queryParameter("uid"));

            // Resolution is polled every 50 ms for up to 10 s. If it never succeeds the loop just
            // ends and the assertions below fail.
            long deadline = System.currentTimeMillis() + 10_000;
            while (!Lolly.resolveSync(HOST) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(Lolly.isEnabled());
            // The list type shows the answer came from the HTTP DNS cache rather than the system
            // resolver.
            List<InetAddress> addresses = Lolly.INSTANCE.lookup(HOST);
            assertTrue(addresses instanceof HttpDnsArrayList);
            assertEquals(2, addresses.size());
            assertEquals("10.1.2.3", addresses.get(0).getHostAddress());
            assertEquals("10.1.2.4", addresses.get(1).getHostAddress());
        } finally {
            server.shutdown();
        }
    }
}
