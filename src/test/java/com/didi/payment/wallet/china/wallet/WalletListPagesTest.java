/*
 * Opens the insurance and voucher list pages by their DRouter routes against a wallet server
 * created for each test, then reads each page's list adapter and empty view. Both pages go through
 * open(), which builds the activity from the route's intent. It then waits until the page has
 * either set an adapter or shown its empty view.
 */
package com.didi.payment.wallet.china.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.wallet.china.wallet.view.activity.WalletInsuranceListActivity;
import com.didi.payment.wallet.china.wallet.view.activity.WalletVoucherListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.WalletSignServer;

/**
 * The wallet's insurance and voucher pages opened through their routes show the lists the wallet
 * server gives, and a note when it gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletListPagesTest {
    /**
     * New for each test, so published insurances and request counts start empty.
     */
    private WalletSignServer server;

    @Before
    public void setUp() throws Exception {
        server = new WalletSignServer();
        System.setProperty(SignHelper.HOST_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        // The router is set up before every test so that either route can be started from the
        // application context.
        RouterStore.loadModule("host", true);
    }

    @After
    public void tearDown() {
        System.clearProperty(SignHelper.HOST_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * T is bounded by the insurance page, so the voucher page, passed below as a Class<T>, is a
     * subclass and shares listView and emptyView.
     */
    private <T extends WalletInsuranceListActivity> T open(String route, Class<T> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DRouter.buildRequest(route).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // Either outcome ends the wait: an adapter for a reply with rows, or a visible empty view
        // for none. After 10 s it returns anyway.
        waitFor(() -> activity.listView.getAdapter() != null || activity.emptyView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theInsuranceListShowsTheServersInsurances() throws Exception {
        server.publishInsurance("Password-free pay cover", "Up to 1000 a year");
        WalletInsuranceListActivity page = open("onetravel://router/wallet/insurancelist", WalletInsuranceListActivity.class);

        ListAdapter rows = page.listView.getAdapter();
        assertEquals(1, rows.getCount());
        // Each row item is a map keyed "title" and "subTitle" that holds the published texts.
        assertEquals("Password-free pay cover", ((Map<?, ?>) rows.getItem(0)).get("title"));
        assertEquals("Up to 1000 a year", ((Map<?, ?>) rows.getItem(0)).get("subTitle"));
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }

    @Test
    public void theVoucherListAsksForVouchersAndSaysWhenThereAreNone() throws Exception {
        // An insurance is published, yet the voucher page is expected to ask the voucher path
        // once, set no adapter and show its empty note.
        server.publishInsurance("Password-free pay cover", "Up to 1000 a year");
        WalletVoucherListActivity page = open("onetravel://router/wallet/voucherlist", WalletVoucherListActivity.class);

        assertEquals(1, server.requestCount("/web_wallet/passenger/voucher/list"));
        assertEquals(null, page.listView.getAdapter());
        assertEquals("Nothing here yet", ((TextView) page.emptyView).getText().toString());
    }
}
