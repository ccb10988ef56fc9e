package com.didi.sdk.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxUtils;
import com.didi.express.pulsar.DiminaContainerActivity;
import com.didi.payment.wallet.china.wallet.view.activity.WalletVoucherListActivity;
import com.didi.webx.SharedLinkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A webx launch link opened from another app reaches the scheme dispatcher through its manifest
 * entry; the registered "webx" launch service has the link service convert it, and the dispatcher
 * routes the converted native link, or the home page when the link is unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeWebxLaunchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SchemeDispatcherActivityTest.privacyOff();
        SharedLinkService.get().map("autumn2024", "https://pages.example.com/autumn", "onetravel://router/wallet/voucherlist");
        WebxUtils.INSTANCE.initWebx(app); // as PulsarApplication.initAll does it
        DRouter.init(app);
        RouterStore.loadModule("host", true);
    }

    /** Opens the link as a browser would and returns the page the dispatcher started. */
    private Intent open(String link) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.browser");
        ResolveInfo entry = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeDispatcherActivity.class.getName(), entry.activityInfo.name);
        Robolectric.buildActivity(SchemeDispatcherActivity.class, view.setClassName(app, entry.activityInfo.name)).create();
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertNotNull("nothing opened for " + link, started);
        return started;
    }

    @Test
    public void launchLinkOpensTheConvertedPageAndAnUnknownOneTheHomePage() throws Exception {
        Intent page = open("rideapp://webx/autumn2024?from=sms");
        assertEquals(WalletVoucherListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("rideapp://webx/autumn2024?from=sms", page.getStringExtra("origin_launch_url"));

        Intent home = open("rideapp://webx/unknown1");
        assertEquals(DiminaContainerActivity.class.getName(), home.getComponent().getClassName());
    }
}
