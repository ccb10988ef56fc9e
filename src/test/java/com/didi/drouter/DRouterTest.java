package com.didi.drouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DRouterTest {

    public interface Greeter {
        String greet();
    }

    public static class DayGreeter implements Greeter {
        @Override
        public String greet() {
            return "good day";
        }
    }

    public static class NightGreeter implements Greeter {
        @Override
        public String greet() {
            return "good night";
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        RouterStore.loadModule("routertest", true);
    }

    @Test
    public void routeUrlStartsRegisteredActivity() {
        String uri = "OneTravel://router/page/signList?from=scan";
        DRouter.buildRequest(uri).putExtra("order", 7).start(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.didi.payment.wallet.china.signlist.view.activity.SignListActivity",
                started.getComponent().getClassName());
        assertEquals("scan", started.getStringExtra("from"));
        assertEquals(7, started.getIntExtra("order", 0));
        assertEquals(uri, started.getStringExtra("DRouter_request_build_uri"));
    }

    @Test
    public void serviceFoundByInterfaceAndAlias() {
        Greeter night = DRouter.loadService(Greeter.class).setAlias("night").getService();
        assertEquals("good night", night.greet());
        // cache 2 keeps one instance
        assertSame(night, DRouter.loadService(Greeter.class).setAlias("night").getService());
        assertEquals("good day", DRouter.loadService(Greeter.class).setAlias("day").getService().greet());
        assertEquals(2, DRouter.loadService(Greeter.class).getAllService().size());
        assertTrue(DRouter.loadService(Greeter.class).setAlias("none").getAllService().isEmpty());
    }
}
