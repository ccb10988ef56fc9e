/*
 * Checks that WeakNet classifies the network from reported round-trip times: three 3000 ms samples
 * must give Type.WEAK and three 120 ms samples Type.NORMAL. Observer.INSTANCE is reset before each
 * phase so the earlier samples do not count.
 */
package com.didiglobal.teemo;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dns;

@RunWith(RobolectricTestRunner.class)
public class WeakNetTest {

    private static Type stateAfterQueuedWork() throws Exception {
        // the observer works on one thread: a task queued now runs after every sample before it
        Observer.INSTANCE.getExecutor().submit(() -> { }).get();
        return WeakNet.INSTANCE.getCurrentState().getSpeedState();
    }

    @Test
    public void slowRoundTripsMakeTheNetworkWeakAndFastOnesNormal() throws Exception {
        Observer.INSTANCE.reset();
        // Each report is a JSON string with the URL and http_rtt in milliseconds, passed with the
        // system DNS.
        for (int i = 0; i < 3; i++) {
            WeakNet.report(RuntimeEnvironment.getApplication(), Dns.SYSTEM,
                    "{\"url\":\"http://127.0.0.1/a\",\"http_rtt\":3000}");
        }
        assertEquals(Type.WEAK, stateAfterQueuedWork());

        Observer.INSTANCE.reset();
        for (int i = 0; i < 3; i++) {
            WeakNet.report(RuntimeEnvironment.getApplication(), Dns.SYSTEM,
                    "{\"url\":\"http://127.0.0.1/a\",\"http_rtt\":120}");
        }
        assertEquals(Type.NORMAL, stateAfterQueuedWork());
    }
}
