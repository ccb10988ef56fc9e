/*
 * Checks that RpcServiceFactory turns an annotated interface into a working HTTP client. A POST
 * call must carry its query parameter and a JSON body, and the reply must be parsed and handed to
 * the callback on the main thread. The test queues one reply on a MockWebServer, then inspects the
 * recorded request and pumps the paused main looper until the callback fires.
 */
package com.didichuxing.foundation.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * In PAUSED mode the main looper runs posted tasks only when the test idles it, so the callback
 * cannot run before the loop further down.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RpcServiceFactoryTest {

    /**
     * Gson fills these fields from the reply JSON; only name is asserted.
     */
    public static class Reply {
        int errno;
        String name;
    }

    /**
     * The method maps to POST /user/update, with token as a query parameter and the map as a
     * Gson-serialized body. The reply is Gson-deserialized into Reply and delivered on the main
     * thread.
     */
    public interface UserService extends RpcService {
        @Post
        @Path("/user/update")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void update(@QueryParameter("token") String token,
                    @BodyParameter("") Map<String, Object> body,
                    @TargetThread(ThreadType.MAIN) Callback<Reply> callback);
    }

    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void postCallSendsQueryAndJsonBodyAndParsesReplyOnMainThread() throws Exception {
        // One queued response; any second request would get nothing.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"name\":\"li\"}"));
        UserService service = new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(UserService.class, server.url("/api").toString());
        final Reply[] reply = new Reply[1];
        final IOException[] failure = new IOException[1];
        Map<String, Object> body = new HashMap<>();
        body.put("name", "li");

        service.update("t1", body, new RpcService.Callback<Reply>() {
            @Override
            public void onSuccess(Reply r) {
                reply[0] = r;
            }

            @Override
            public void onFailure(IOException e) {
                failure[0] = e;
            }
        });

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // Base path, annotation path and query joined: /api + /user/update + ?token=t1.
        assertEquals("/api/user/update?token=t1", request.getPath());
        // With an empty BodyParameter name the whole map becomes the JSON object, giving
        // {"name":"li"}.
        assertEquals("{\"name\":\"li\"}", request.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));

        // The loop ends on success, on failure or after 5 seconds, idling the main looper so the
        // callback can run.
        long deadline = System.currentTimeMillis() + 5000;
        while (reply[0] == null && failure[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both must hold: no failure, and a reply whose name came from the response body.
        assertNull(failure[0]);
        assertNotNull(reply[0]);
        assertEquals("li", reply[0].name);
    }
}
