/*
 * Checks two pay features through their entry points: a pay bridge URL must start the sign list
 * page for a result, and a remote toggle config decides whether the bill total shows for a
 * business id. The first test acts as a web page would: it hands a URL to the page's
 * WebViewClient, then drains the main looper so any posted work runs before the started intent is
 * read. The second test sets a toggle config, checks one business id on the list and one off it,
 * and clears the config in a finally block.
 */
package com.didi.express.ps_foundation.fusionbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.didi.express.ps_foundation.R;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didichuxing.apollo.sdk.net.ApolloServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web page's pay bridge call openSignListPage (module PayModule, as FusionInitializer
 * registers it) opens the sign list page for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySignListBridgeTest {

    @Test
    public void openSignListPageOpensTheSignList() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the bridge modules has to come before the activity is built, so that
        // PayModule can answer when the page calls it.
        FusionInitializer.init(app); // as PulsarApplication.initFusion does it
        FusionWebActivity activity = Robolectric.buildActivity(FusionWebActivity.class,
                new Intent(app, FusionWebActivity.class).putExtra("url", "http://127.0.0.1/pay/index.html")).setup().get();
        WebView web = activity.findViewById(R.id.web_view);

        // Calling shouldOverrideUrlLoading directly is how the page's navigation to a fusion URL
        // would reach the bridge; callback_id 3 only names the page's callback.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=PayModule&method=openSignListPage&arguments=%5B%7B%7D%5D&callback_id=3");
        // Idling the main looper runs anything the bridge posted before the check reads the next
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the bridge started nothing", asked);
        assertEquals(PayModule.ONE_SIGN_LIST_PAGE_REQUEST_CODE, asked.requestCode);
        // Resolving through the package manager checks that the intent's action really maps to
        // SignListActivity in the manifest, not just that some intent was built.
        ResolveInfo page = app.getPackageManager().resolveActivity(asked.intent, 0);
        assertNotNull("no page answers " + asked.intent.getAction(), page);
        assertEquals(SignListActivity.class.getName(), page.activityInfo.name);
    }

    @Test
    public void aBidOffTheBillBlackListKeepsTheBillTotalShown() {
        // The toggle is allowed, and its experiment lists bid 3 in "bid" while "open_bid" is
        // empty; the assertions expect bid 7, which is not listed, to keep the bill open and bid 3
        // to close it.
        ApolloServer.setConfig("{\"toggles\":[{\"name\":\"end_service_bill_display_switch\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"g\",\"params\":{\"bid\":\"[3]\",\"open_bid\":\"[]\"}}}]}");
        try {
            assertTrue(PayModule.isBillOpen("premium", 7));
            assertFalse(PayModule.isBillOpen("premium", 3));
        } finally {
            // Clearing the config in finally keeps the toggle from reaching later tests even when
            // an assertion fails.
            ApolloServer.setConfig(null);
        }
    }
}
