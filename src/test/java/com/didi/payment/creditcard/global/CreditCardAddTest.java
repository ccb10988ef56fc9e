/*
 * Drives the add-card page the way a business screen reaches it. A plain activity calls the
 * router, the test takes the intent that was started and builds the page from it, then fills the
 * three fields and clicks confirm. One gateway serves the whole class, so its record of received
 * cards and verified numbers carries over between the two tests. waitFor pumps the main looper
 * while background replies arrive.
 */
package com.didi.payment.creditcard.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardActivityRouter;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardAddActivity;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.widget.CardEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.CardGatewayServer;

/**
 * Adding a bank card, opened through its router against the card gateway stand-in: the form
 * refuses a number that fails its check, sends a valid card encrypted and opens the issuer's
 * verification page; the gateway reports the card unsigned until the issuer verified it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardAddTest {
    /**
     * Static because JUnit's class-level hooks are static; both tests therefore see the same
     * gateway state.
     */
    private static CardGatewayServer server;

    @BeforeClass
    public static void startGateway() throws Exception {
        server = new CardGatewayServer();
        // The gateway's URL and public key go in as system properties before any page opens. They
        // are cleared after the class so later test classes start without them.
        System.setProperty(CreditCardModel.HOST_PROPERTY, server.baseUrl());
        System.setProperty(GlobalEncryptKeyInfo.PUBLIC_KEY_PROPERTY, server.publicKey());
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty(CreditCardModel.HOST_PROPERTY);
        System.clearProperty(GlobalEncryptKeyInfo.PUBLIC_KEY_PROPERTY);
        server.stop();
    }

    /**
     * Polls for up to 10000 ms, idling the main looper and sleeping 20 ms on each turn. On timeout
     * it returns quietly, so the caller's next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String nextYear() {
        // Gives next year's number modulo 100, so the expiry "12" + nextYear() is December of next
        // year and stays in the future whenever the test runs.
        return String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
    }

    private GlobalCreditCardAddActivity openAddPage() throws Exception {
        FragmentActivity business = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 7. The page start comes asynchronously, so the wait peeks at the business
        // activity's started intents without consuming them, and the next line then takes the
        // intent.
        GlobalCreditCardActivityRouter.launchAddCardFromActivity(business, 7, new SignCardParam(), false);
        waitFor(() -> shadowOf(business).peekNextStartedActivity() != null);
        Intent intent = shadowOf(business).getNextStartedActivity();
        assertNotNull("the router opens the add-card page after the rules arrive", intent);
        GlobalCreditCardAddActivity page = Robolectric.buildActivity(GlobalCreditCardAddActivity.class, intent).setup().get();
        assertEquals("Cards are checked by their issuer", ((TextView) page.findViewById(R.id.tv_notice_msg)).getText().toString());
        return page;
    }

    /**
     * Writes straight into the three CardEditText fields. The expiry is the month followed by the
     * year digits, e.g. "12" plus nextYear().
     */
    private static void fill(Activity page, String number, String date, String cvv) {
        ((CardEditText) page.findViewById(R.id.et_card)).setText(number);
        ((CardEditText) page.findViewById(R.id.et_date)).setText(date);
        ((CardEditText) page.findViewById(R.id.et_cvv)).setText(cvv);
    }

    @Test
    public void theFormRefusesAnEmptyOrInvalidNumber() throws Exception {
        GlobalCreditCardAddActivity page = openAddPage();
        TextView commit = page.findViewById(R.id.btn_commit);
        // Only the number is missing here, so a disabled button shows that an empty number alone
        // blocks confirm.
        fill(page, "", "12" + nextYear(), "123");
        assertFalse("no number, no confirm", commit.isEnabled());

        // Matches the valid number used below except for its last digit, so it passes the enabled
        // check but must fail the page's number check on click.
        fill(page, "4111111111111112", "12" + nextYear(), "123");
        assertTrue(commit.isEnabled());
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((CardEditText) page.findViewById(R.id.et_card)).isShowingError());
        assertEquals("Please check the card number", ShadowToast.getTextOfLatestToast());
        // Nothing reached the gateway and no verification page was started, so the refusal
        // happened before any request went out.
        assertTrue(server.receivedCards().isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aValidCardIsSentAndTheIssuerVerificationFollows() throws Exception {
        GlobalCreditCardAddActivity page = openAddPage();
        fill(page, "4111111111111111", "12" + nextYear(), "123");
        page.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // Exactly one card reached the gateway, and the gateway reads it back as this number.
        assertEquals(List.of("4111111111111111"), server.receivedCards());
        Intent verify = shadowOf(page).getNextStartedActivity();
        assertEquals(DidipayWebActivity.class.getName(), verify.getComponent().getClassName());
        DidipayWebParams params = (DidipayWebParams) verify.getSerializableExtra("didipay_extra_key_model");
        assertEquals(server.baseUrl() + "/issuer/verify", params.url);
        // The verification page gets a POST body carrying only the last four digits, "1111" of
        // 4111111111111111.
        assertEquals("card=1111", params.extInfo.get("postData"));

        // back from the issuer page without the issuer having verified the card
        shadowOf(page).receiveResult(verify, Activity.RESULT_OK, new Intent());
        // While the card is still unverified, the page is expected to clear its fragments and stay
        // open rather than finish.
        waitFor(() -> page.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(page.isFinishing());

        // Only after the gateway marks the number verified does the same result finish the page
        // with RESULT_OK and the card index "card-1111".
        server.markVerified("4111111111111111");
        shadowOf(page).receiveResult(verify, Activity.RESULT_OK, new Intent());
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("card-1111", shadowOf(page).getResultIntent().getStringExtra(GlobalCreditCardAddActivity.EXTRA_CARD_INDEX));
    }
}
