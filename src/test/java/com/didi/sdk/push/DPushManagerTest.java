/*
 * Connects the push manager to a local PushGateway and checks that a message for one topic reaches
 * only that topic's listener. Registered providers supply the gateway's host and port and a
 * signed-in user u1. After the privacy agreement is marked, listeners on topics 4096 and 262 are
 * registered and push is started. The test waits up to 5 s for a connection, has the gateway
 * deliver "hello" to u1 on topic 4096, and expects it in the chat queue only.
 */
package com.didi.sdk.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didichuxing.foundation.spi.ServiceRegistry;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.PushGateway;

@RunWith(RobolectricTestRunner.class)
public class DPushManagerTest {
    /**
     * Static because GatewayData is built by the service registry, not by the test, and reads the
     * host and port through this field; it must be set before startPush.
     */
    static PushGateway gateway;

    // Priority 1: ahead of the app's own push data in the service registry.
    @ServiceProvider(value = DiDiPushDataGenerator.class, priority = 1)
    public static class GatewayData implements DiDiPushDataGenerator {
        @Override public String getAppId() { return "app"; }
        @Override public String getIP() { return gateway.host(); }
        @Override public Integer getPushRole() { return 1; }
        @Override public int getPort() { return gateway.port(); }
    }

    /**
     * The uid u1 is the user the gateway later delivers to.
     */
    public static class LoggedInUser implements UserDataGenerator {
        @Override public String getUid() { return "u1"; }
        @Override public String getToken() { return "token-1"; }
    }

    /**
     * Each listener adds every body it receives for its topic to its own queue.
     */
    static DPushLisenter listener(final String topic, final BlockingQueue<DPushBody> got) {
        return new DPushLisenter() {
            @Override public String topic() { return topic; }
            @Override public DPushType pushType() { return DPushType.TENCENT_PUSH; }
            @Override public void pushBody(DPushBody body) { got.add(body); }
        };
    }

    @Test
    public void gatewayMessageForTopicReachesItsListener() throws Exception {
        gateway = new PushGateway();
        ServiceRegistry.register(DiDiPushDataGenerator.class, GatewayData.class);
        ServiceRegistry.register(UserDataGenerator.class, LoggedInUser.class);
        MsgGateRequest.setHost("127.0.0.1:1");
        Application app = RuntimeEnvironment.getApplication();
        // The vendor push channels start once the user agreed to the privacy terms at launch.
        PulsarContext.init(app, null);
        PrivacyStore.INSTANCE.markLaunchPrivacyAgreed();

        // Capacity 4 leaves room for the single expected message.
        BlockingQueue<DPushBody> chat = new ArrayBlockingQueue<>(4);
        BlockingQueue<DPushBody> other = new ArrayBlockingQueue<>(4);
        DPushManager manager = DPushManager.getInstance();
        manager.initPushConfig(app);
        manager.registerPush(listener("4096", chat));
        manager.registerPush(listener("262", other));
        manager.startPush();

        // Up to 100 rounds of 50 ms, 5 s in all.
        for (int i = 0; i < 100 && !manager.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(manager.isConnected());
        assertTrue(gateway.deliver("u1", 4096, "hello".getBytes(StandardCharsets.UTF_8)));

        DPushBody body = chat.poll(5, TimeUnit.SECONDS);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), body.getData());
        assertEquals("4096", body.getTopic());
        // Checked after the chat body arrived: the topic 262 listener received nothing.
        assertEquals(0, other.size());
        gateway.close();
    }
}
