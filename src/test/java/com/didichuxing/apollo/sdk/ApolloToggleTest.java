/*
 * Feeds a JSON toggle configuration to ApolloServer and checks what ToggleServiceImpl,
 * Apollo.getToggle and the executor ConfigManager read from it. It then swaps in a second
 * configuration, checks that the listener hears about it once, and checks that the executor config
 * falls back to the defaults.
 */
package com.didichuxing.apollo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.sdk.the_one_executors.config.ConfigManager;
import com.didi.sdk.the_one_executors.config.ExecutorConfig;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.didichuxing.apollo.sdk.swarm.ToggleService;
import com.didichuxing.apollo.sdk.swarm.impl.ToggleServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApolloToggleTest {

    @Test
    public void togglesAndParamsAnswerFromTheGivenConfig() {
        // keepAliveTime is given as the string "5000" yet read back as the long 5000, and trace is
        // given as 1 yet read as true; ioMaxSize is absent, so the 128 expected below does not
        // come from these params.
        ApolloServer.setConfig("{\"namespace\":\"test\",\"toggles\":[{\"name\":\"the_one_executors_config\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"treatment\",\"params\":{\"cpuCacheSize\":64,\"keepAliveTime\":\"5000\",\"trace\":1}}}]}");
        ToggleService service = new ToggleServiceImpl();
        AtomicInteger changes = new AtomicInteger();
        // The method reference counts each state-change notification; exactly one is expected
        // after the second setConfig.
        service.addToggleStateChangeListener(changes::incrementAndGet);

        assertTrue(service.allow("the_one_executors_config"));
        assertFalse(service.allow("not_configured"));
        assertEquals("treatment", Apollo.getToggle("the_one_executors_config").getExperiment().getGroupName());
        ExecutorConfig config = ConfigManager.INSTANCE.getConfigFromApollo();
        assertEquals(64, config.getCpuCacheSize());
        assertEquals(5000L, config.getKeepAliveTime());
        assertEquals(128, config.getIoMaxSize());
        assertTrue(config.getTrace());

        ApolloServer.setConfig("{\"toggles\":[{\"name\":\"the_one_executors_config\",\"allow\":0}]}");
        assertEquals(1, changes.get());
        assertFalse(service.allow("the_one_executors_config"));
        // With the toggle turned off, the config read from toggles must equal the default config.
        assertEquals(ConfigManager.INSTANCE.getDefaultConfig(), ConfigManager.INSTANCE.getConfigFromApollo());
    }
}
