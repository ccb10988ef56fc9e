package com.didi.thanos.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.didi.express.ps_foundation.core.PulsarContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web page link that carries a default script, as the web page and the Weex navigator hand it
 * on, opens the Thanos page, which the manifest must declare for the start to succeed on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ThanosBridgeRouteTest {

    @Test
    public void linkWithDefaultScriptOpensTheDeclaredThanosPage() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        PulsarContext.init(web.getApplication(), null); // as PulsarApplication.attachBaseContext does

        assertTrue(ThanosBridge.routeToThanosPageWithUrl(web,
                "https://page.example/card/list?city=1&defaultJs=https%3A%2F%2Fpage.example%2Flist.js", null, null));

        Intent started = shadowOf(web).getNextStartedActivity();
        ActivityInfo page = web.getPackageManager().getActivityInfo(started.getComponent(), 0);
        assertEquals(ThanosPageActivity.class.getName(), page.name);
        assertEquals("https://page.example/list.js", started.getStringExtra("defaultJs"));
    }
}
