/*
 * Checks that WebPluginConfigStore gives back a config string saved under the key "share"
 * unchanged, using the same store instance.
 */
package com.didi.express.ps_foundation.webview.plugin.store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved plugin config reads back as the same string. */
@RunWith(RobolectricTestRunner.class)
public class WebPluginConfigStoreTest {

    @Test
    public void savedConfigReadsBackUnchanged() {
        WebPluginConfigStore store = new WebPluginConfigStore();
        store.saveConfig("share", "{\"enabled\":true}");
        assertEquals("{\"enabled\":true}", store.getConfig("share"));
    }
}
