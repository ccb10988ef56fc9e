/*
 * Opens the sign list by its route through DRouter and checks it against a fresh wallet sign
 * server for each test. Each row shows a published channel's name and signed state. Tapping a row
 * asks the server to sign and opens the channel's web page, and returning makes the list ask for
 * the status again. A third test drives the detail page's remove flow through its confirm dialog;
 * it expects a refusal toast and the page to stay open. The server's counters show the tests what
 * the pages asked for.
 */
package com.didi.payment.wallet.china.signlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.open.cons.Channel;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.paymethod.sign.channel.paypal.activity.PayPalSignDetailActivity;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.WalletSignServer;

/**
 * The sign list opened through its route, against the wallet's sign service stand-in: it shows
 * the channels with their signed state; signing one opens the channel's sign page, and the
 * channel stays unsigned until the service says otherwise. The PayPal page removes its sign.
 */
@RunWith(RobolectricTestRunner.class)
public class SignListTest {
    /**
     * Recreated before each test, so published channels, signed marks and request counts never
     * leak from one test into another.
     */
    private WalletSignServer server;

    @Before
    public void setUp() throws Exception {
        server = new WalletSignServer();
        server.publishChannel(Channel.ALIPAY, "Alipay");
        server.publishChannel(Channel.PAYPAL, "PayPal");
        System.setProperty(SignHelper.HOST_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(SignHelper.HOST_PROPERTY);
        server.stop();
    }

    /**
     * Polls for up to 10000 ms, idling the main looper every 20 ms, and returns without failing on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Forces a measure and a 1080 by 1920 layout so the RecyclerView creates its row views;
     * without it, findViewByPosition returns null. Each row is a LinearLayout whose first child
     * holds the name and second the state, joined as "name:state".
     */
    private static String state(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        LinearLayout item = (LinearLayout) list.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.getChildAt(0)).getText() + ":" + ((TextView) item.getChildAt(1)).getText();
    }

    private SignListActivity openSignList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the router and loads the "host" module so the sign-list route can be started
        // from the application context.
        DRouter.init(app);
        RouterStore.loadModule("host", true);
        DRouter.buildRequest("onetravel://router/page/signlist").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SignListActivity.class.getName(), intent.getComponent().getClassName());
        SignListActivity page = Robolectric.buildActivity(SignListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(com.didi.payment.wallet.R.id.recycler_view);
        // The list fills from a server reply, so the page is returned only once it has rows, or
        // after the 10 s wait.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void theListShowsEachChannelWithItsSignedState() throws Exception {
        // Marked before opening, so the first status reply already shows the second channel as
        // signed.
        server.markSigned(Channel.PAYPAL);
        SignListActivity page = openSignList();
        RecyclerView list = page.findViewById(com.didi.payment.wallet.R.id.recycler_view);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alipay:Not signed", state(list, 0));
        assertEquals("PayPal:Signed", state(list, 1));
    }

    @Test
    public void signingAChannelOpensItsSignPageAndItStaysUnsignedUntilTheChannelSigns() throws Exception {
        SignListActivity page = openSignList();
        RecyclerView list = page.findViewById(com.didi.payment.wallet.R.id.recycler_view);
        // Called only for its layout pass, so that row 0 exists as a view before it is clicked.
        state(list, 0);
        list.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // Exactly one sign request reached the server, and it was for the tapped channel.
        assertEquals(List.of(Channel.ALIPAY), server.signRequests());
        Intent signPage = shadowOf(page).getNextStartedActivity();
        DidipayWebParams params = (DidipayWebParams) signPage.getSerializableExtra("didipay_extra_key_model");
        assertEquals(server.baseUrl() + "/channel/sign?channel=" + Channel.ALIPAY, params.url);

        // back from the channel's page, which did not sign
        shadowOf(page).receiveResult(signPage, Activity.RESULT_OK, null);
        // Two status requests means the list asked again after the return, on top of the one made
        // at open. The extra idle lets that reply bind before row 0 is read.
        waitFor(() -> server.requestCount("/web_wallet/passenger/withhold/signStatus") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alipay:Not signed", state(list, 0));
    }

    @Test
    public void removingPayPalThatTheServiceHasNotSignedIsRefused() throws Exception {
        Activity business = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // The detail page gets the account email and a callback that does nothing. The test takes
        // the intent it starts and builds the page itself.
        PayPalSignDetailActivity.launch(business, "rider@example.com", (resultCode, data) -> { });
        Intent intent = shadowOf(business).getNextStartedActivity();
        assertNotNull(intent);
        PayPalSignDetailActivity page = Robolectric.buildActivity(PayPalSignDetailActivity.class, intent).setup().get();
        assertEquals("rider@example.com", ((TextView) page.findViewById(R.id.tv_email)).getText().toString());

        page.removeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is found by its fragment tag "tag", and its positive button sends the
        // cancel request.
        AlertDialogFragment confirm = (AlertDialogFragment) page.getSupportFragmentManager().findFragmentByTag("tag");
        confirm.getView().findViewById(com.didi.sdk.base.privatelib.R.id.alert_positive).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // One cancel request reached the server. Because the channel was never marked signed, the
        // page is expected to toast "Not signed" and stay open.
        assertEquals(1, server.requestCount("/web_wallet/passenger/withhold/cancel"));
        assertEquals("Not signed", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
