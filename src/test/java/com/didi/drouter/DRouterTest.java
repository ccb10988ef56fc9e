/*
 * Inits DRouter on the test application before each test, then checks route and service lookup
 * through the router's registered tables. The first test starts an activity from a URI and reads
 * the intent Robolectric captured on the application. The second test resolves services by
 * interface, narrowed by alias, and counts the implementations an interface has.
 */
package com.didi.drouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.dceppaysdk_adapter.DcepPayAdapter;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.drouter.api.DRouter;
import com.didi.paysdk_business_base.dceppay.DcepPayInter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DRouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
    }

    @Test
    public void routeUrlStartsRegisteredActivity() {
        // The query parameter "from" becomes a string extra, next to the int extra added through
        // putExtra.
        String uri = "OneTravel://router/page/signList?from=scan";
        DRouter.buildRequest(uri).putExtra("order", 7).start(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.didi.payment.wallet.china.signlist.view.activity.SignListActivity",
                started.getComponent().getClassName());
        assertEquals("scan", started.getStringExtra("from"));
        assertEquals(7, started.getIntExtra("order", 0));
        // The full request URI is also passed on under the DRouter_request_build_uri key.
        assertEquals(uri, started.getStringExtra("DRouter_request_build_uri"));
    }

    @Test
    public void serviceFoundByInterfaceAndAlias() {
        // The alias selects which registered implementation of the interface is returned.
        DcepPayInter dcep = DRouter.loadService(DcepPayInter.class).setAlias("ALIAS_DCEPPAY").getService();
        assertTrue(dcep instanceof DcepPayAdapter);
        // cache 2 keeps one instance
        assertSame(dcep, DRouter.loadService(DcepPayInter.class).setAlias("ALIAS_DCEPPAY").getService());
        assertEquals(DidipayMainActivity.class, DRouter.loadService(IDidiPayTargetActivity.class)
                .setAlias("ALIAS_DIDI_PAY_MAIN").getService().getClass());
        // Without an alias, every registered implementation class is listed: seven for this
        // interface.
        assertEquals(7, DRouter.loadService(IDidiPayTargetActivity.class).getAllServiceClass().size());
        // An alias that matches nothing gives an empty list, not an exception.
        assertTrue(DRouter.loadService(DcepPayInter.class).setAlias("none").getAllService().isEmpty());
    }
}
