/*
 * Drives the digital-currency cashier end to end under Robolectric. Each test starts payment
 * through DcepPayAdapter from a plain business activity. It then builds by hand each page the
 * previous one asked to start, because Robolectric records started activities without launching
 * them. A local DcepWalletServer serves order o-1 with two wallets, and DcepHttpManager reaches it
 * through a system property. The callback passed to pay writes every outcome into heard, so a test
 * can assert which outcome arrived and that only one did. The DcepTask singleton carries the order
 * and callback between pages and is destroyed after each test.
 */
package com.garmetro.finance.dcep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.dceppaysdk_adapter.DcepPayAdapter;
import com.didi.paysdk_business_base.dceppay.CallBack;
import com.garmetro.finance.dcep.net.DcepHttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.DcepWalletServer;

/**
 * The digital-currency cashier, started through its pay service (DcepPayAdapter), against the
 * gateway stand-in: the loading page fetches the order, the info page pays with the chosen wallet,
 * the entry page asks for the result when the wallet app returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DcepPayTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown; tests call markPaid on it to
     * make order o-1 count as paid.
     */
    private DcepWalletServer server;
    /**
     * Outcomes in arrival order: "success", "cancel", or "error:" followed by the message given to
     * onResult. Tests compare the whole list, so a second callback would fail them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new DcepWalletServer();
        // Must be set before pay is called, so the HTTP layer sends this test's requests to this
        // server's base URL.
        System.setProperty(DcepHttpManager.SERVER_URL_PROPERTY, server.baseUrl());
        // The second wallet carries defaultSelected 1, which is why the first test expects child 1
        // of the wallet row list to start out selected.
        JSONArray wallets = new JSONArray()
                .put(new JSONObject().put("bindedWalletId", "w1").put("walletName", "Wallet one"))
                .put(new JSONObject().put("bindedWalletId", "w2").put("walletName", "Wallet two").put("defaultSelected", 1));
        // Order o-1 for 12.50; startPay later checks that this amount reached DcepTask.
        server.publishOrder("o-1", "12.50", wallets, false);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not inherit the URL of a server that is about to stop.
        System.clearProperty(DcepHttpManager.SERVER_URL_PROPERTY);
        server.stop();
        // Drops the order and callback held by the singleton; without this a later test could see
        // the previous test's callback or pay info.
        DcepTask.getInstance().destroy();
    }

    /**
     * Polls done for up to ten seconds of wall time. Each round advances the paused main looper by
     * 20 ms of virtual time, running posted and delayed UI work, then sleeps 20 ms so network
     * threads can answer. On timeout it simply returns, so the assertions that follow report the
     * failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Activity startPay() throws Exception {
        // A bare activity plays the calling app; setup drives it to resumed so it can start the
        // cashier.
        Activity business = Robolectric.buildActivity(Activity.class).setup().get();
        String params = new JSONObject().put("token", "t").put("payTicket", "p").put("merchantId", "m")
                .put("orderNo", "o-1").put("channelId", "c").toString();
        new DcepPayAdapter().pay(business, params, new CallBack() {
            @Override
            public void onResult(String msg, Map extra) {
                heard.add("error:" + msg);
            }

            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // getNextStartedActivity removes the intent from the queue. Robolectric does not launch
        // it, so the test builds the loading page from it itself.
        Intent loading = shadowOf(business).getNextStartedActivity();
        assertEquals(DcepPayLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ActivityController<DcepPayLoadingActivity> loadingPage = Robolectric.buildActivity(DcepPayLoadingActivity.class, loading).setup();
        // The loading page fetches the order in the background. The wait ends when it either asks
        // to start the next page or finishes, and in the finishing case the assertNotNull below
        // fails.
        waitFor(() -> shadowOf(loadingPage.get()).peekNextStartedActivity() != null || loadingPage.get().isFinishing());
        Intent info = shadowOf(loadingPage.get()).peekNextStartedActivity();
        assertNotNull("the loading page hands on to the pay page", info);
        assertEquals(DcepPayInfoActivity.class.getName(), info.getComponent().getClassName());
        // The amount published on the server shows that the fetch filled DcepTask before the info
        // page opened.
        assertEquals("12.50", DcepTask.getInstance().getPayInfo().orderAmount);
        DcepPayInfoActivity page = Robolectric.buildActivity(DcepPayInfoActivity.class, info).setup().get();
        // Runs work the info page posted during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void payingWithTheChosenWalletShowsNotPaidUnlessTheGatewayPaid() throws Exception {
        Activity page = startPay();
        LinearLayout wallets = page.findViewById(R.id.wallets_layout);
        assertEquals(2, wallets.getChildCount());
        assertTrue("the preselected wallet is chosen", wallets.getChildAt(1).isSelected());

        // Choosing wallet one moves the selection away from the preselected row. The order is
        // still unpaid on the server, so paying must end in exactly one "Not paid" error, shown on
        // the page as it finishes.
        wallets.getChildAt(0).performClick();
        assertTrue(wallets.getChildAt(0).isSelected());
        page.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> !heard.isEmpty());

        assertEquals(List.of("error:Not paid"), heard);
        assertEquals("Not paid", ((TextView) page.findViewById(R.id.state_textView)).getText().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderTheGatewayPaidEndsInSuccess() throws Exception {
        // Marked paid before the cashier opens, so the server already has the order paid when the
        // pay button is tapped.
        server.markPaid("o-1");
        Activity page = startPay();
        page.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> !heard.isEmpty());

        assertEquals(List.of("success"), heard);
        // A finished payment also releases the callback held by DcepTask.
        assertEquals(null, DcepTask.getInstance().getCallback());
    }

    @Test
    public void theEntryPageAsksForTheResultUntilItGivesUp() throws Exception {
        startPay();
        // The wallet app's return link, procSts 0000 with the order number, sent to the entry page
        // by class name. The server still has the order unpaid, so the entry page asks
        // /dcep/pay/status exactly MAX_QUERY_COUNT times and then reports that no result came.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("diditaxi://unipay/sign/dcep?procSts=0000&orderNo=o-1"));
        back.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), DcepPayEntryActivity.class.getName());
        DcepPayEntryActivity entry = Robolectric.buildActivity(DcepPayEntryActivity.class, back).setup().get();
        waitFor(() -> !heard.isEmpty());

        assertEquals(List.of("error:No payment result, please check later"), heard);
        assertEquals(DcepConstants.MAX_QUERY_COUNT, server.requestCount("/dcep/pay/status"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aPaymentStillProcessingWhenTheWalletReturnsEndsInSuccessOnceTheGatewayPaysIt() throws Exception {
        startPay();
        // procSts 0004 leaves the payment open, so the entry page keeps asking for the status.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("diditaxi://unipay/sign/dcep?procSts=0004&orderNo=o-1"));
        back.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), DcepPayEntryActivity.class.getName());
        DcepPayEntryActivity entry = Robolectric.buildActivity(DcepPayEntryActivity.class, back).setup().get();
        // the gateway settles the order half a second after the wallet app returned
        long paidAt = SystemClock.uptimeMillis() + 500;
        // SystemClock here is the virtual clock that idleFor advances, so paidAt falls after about
        // 25 rounds of 20 ms. From then on every round marks the order paid until a status answer
        // ends the payment.
        waitFor(() -> {
            if (SystemClock.uptimeMillis() >= paidAt) {
                server.markPaid("o-1");
            }
            return !heard.isEmpty();
        });

        assertEquals(List.of("success"), heard);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theDiscountPageOfAWalletWithoutOffersOpens() throws Exception {
        Activity page = startPay();
        // The discount fragment's view and its bank list adapter may each still be null while the
        // wallet's discounts are loading, so the wait checks fragment, view and adapter in turn.
        page.findViewById(R.id.discount_textView).performClick();
        waitFor(() -> {
            Fragment discount = ((FragmentActivity) page).getSupportFragmentManager()
                    .findFragmentByTag(DcepPayInfoActivity.TAG_DISCOUNT);
            return discount != null && discount.getView() != null
                    && ((ListView) discount.getView().findViewById(R.id.banks_listView)).getAdapter() != null;
        });

        ListView offers = ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag(DcepPayInfoActivity.TAG_DISCOUNT).getView().findViewById(R.id.banks_listView);
        assertNotNull("the wallet's discounts arrived", offers.getAdapter());
        // This wallet offers nothing, so the list is empty, and opening it must not end the
        // payment.
        assertEquals(0, offers.getAdapter().getCount());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aFailureWhoseInfoEndsInAPercentSignIsReported() throws Exception {
        startPay();
        // procInf ends in a bare "%", which is not a complete percent escape in a URI query. The
        // entry page must still deliver exactly one error and finish.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("diditaxi://unipay/sign/dcep?procSts=0001&orderNo=o-1&procInf=Quota100%"));
        back.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), DcepPayEntryActivity.class.getName());
        DcepPayEntryActivity entry = Robolectric.buildActivity(DcepPayEntryActivity.class, back).setup().get();
        // A single idle with no waiting means the error must come from the return link itself,
        // without any network answer.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("error:"));
        assertTrue(entry.isFinishing());
    }
}
