/*
 * Checks that an OkHttpClient passed through Rabbit.parseClient reports each call to the listeners
 * registered on RequestListenerManager and ResponseListenerManager. A POST of a=1 to
 * MockWebServer, which answers 201 with a body, must produce a request message with path, size and
 * body. It must also produce a response message with code and body. The listeners are added before
 * the call and removed in finally, since registration goes through static methods.
 */
package com.didiglobal.rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.didiglobal.rabbit.bridge.RequestListener;
import com.didiglobal.rabbit.bridge.RequestListenerManager;
import com.didiglobal.rabbit.bridge.RequestMsg;
import com.didiglobal.rabbit.bridge.ResponseListener;
import com.didiglobal.rabbit.bridge.ResponseListenerManager;
import com.didiglobal.rabbit.bridge.ResponseMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RabbitClientNotifyTest {

    @Test
    public void clientOfTheLibraryTellsListenersOfRequestAndResponse() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(201).setBody("created"));
        server.start();
        // offer returns false rather than blocking once the one-slot queue is full, so a listener
        // never holds up the call.
        BlockingQueue<RequestMsg> requests = new ArrayBlockingQueue<>(1);
        BlockingQueue<ResponseMsg> responses = new ArrayBlockingQueue<>(1);
        RequestListener requestListener = requests::offer;
        ResponseListener responseListener = responses::offer;
        RequestListenerManager.addListener(requestListener);
        ResponseListenerManager.addListener(responseListener);
        try {
            OkHttpClient client = Rabbit.getInstance().parseClient(new OkHttpClient());
            Request request = new Request.Builder().url(server.url("/order"))
                    .post(RequestBody.create(MediaType.parse("text/plain"), "a=1")).build();
            // The response is closed at once; the body checked below comes from the response
            // message, not from this response.
            client.newCall(request).execute().close();

            RequestMsg sent = requests.poll(10, TimeUnit.SECONDS);
            assertNotNull(sent);
            assertEquals("/order", sent.getUrl().encodedPath());
            // a=1 is three bytes in UTF-8, hence a body size of 3.
            assertEquals(3L, sent.getBodySize());
            assertEquals("a=1", sent.getBody());
            ResponseMsg received = responses.poll(10, TimeUnit.SECONDS);
            assertNotNull(received);
            assertEquals(201, received.getCode());
            assertEquals("created", received.getBody());
        } finally {
            RequestListenerManager.removeListener(requestListener);
            ResponseListenerManager.removeListener(responseListener);
            server.shutdown();
        }
    }
}
