/*
 * Robolectric tests of the payment pages, backed by the fake pay server and the waitFor and texts
 * helpers from PayPagesTestBase. order registers an order on that server and builds matching pay
 * params. One test pays through DidipayTask, reads the amount off the cashier page, types a
 * six-digit password and expects the server's tries-left message. Another opens the result page
 * through the adapter, sees it unpaid, marks the order paid and retries. A third starts the
 * cashier with no params. cellShowing finds the clickable keypad cell by its label.
 */
package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.didi.didipay.R;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.activity.DidipayShowResultActivity;
import com.didi.didipaysdk_adapter.DiDiPayAdapter;
import com.didi.paysdk_business_base.didipay.DDPSDKCode;
import com.google.gson.Gson;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying an order through DidipayTask: the cashier page, the password page and the server's
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DidipayPayTest extends PayPagesTestBase {

    /**
     * The server order and the params share prepay_id and the out_trade_no "T-" plus that id, so
     * the pages can find the order, e.g. "P100" gives "T-P100".
     */
    private static DDPSDKPayParams order(String prepayId) throws Exception {
        // The amount 1250 is in fen; the pages are expected to show it as ¥12.50, that is 1250 /
        // 100.
        server.addOrder(prepayId, "T-" + prepayId, 1250, "trip fare");
        DDPSDKPayParams params = new DDPSDKPayParams();
        params.merchant_id = "m1";
        params.prepay_id = prepayId;
        params.out_trade_no = "T-" + prepayId;
        params.token = "ticket";
        return params;
    }

    @Test
    public void cashierShowsOrderAndWrongPasswordShowsTriesLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The typed digits 1 to 6 are expected not to match this stored password, so the attempt
        // below counts as wrong.
        server.setPayPassword("secret-as-sent");
        DidipayTask.getInstance().pay(app, order("P100"), null);

        // pay only records an intent; Robolectric does not launch it, so the activity is built
        // from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DidipayMainActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DidipayMainActivity.class, started).setup().get();
        TextView amount = activity.findViewById(R.id.didipay_main_amount);
        // The amount arrives from the server after setup, so the test waits for it before the
        // exact match.
        waitFor(() -> amount.getText().toString().contains("12.50"));
        assertEquals("¥12.50", amount.getText().toString());
        View root = activity.getWindow().getDecorView();
        // The page must list the wallet balance (钱包余额) as a way to pay; the dumped texts serve as
        // the failure message.
        assertTrue(texts(root).toString(), texts(root).contains("钱包余额"));

        activity.findViewById(R.id.didipay_main_paybtn).performClick();
        // The keypad appears only after the pay button is pressed, so the test waits until the
        // cell for "1" can be found.
        waitFor(() -> cellShowing(root, "1") != null);
        for (String digit : new String[]{"1", "2", "3", "4", "5", "6"}) {
            cellShowing(root, digit).performClick();
        }
        // One wrong attempt must leave 4 tries, shown as "wrong pay password, you can still enter
        // 4 times", and the server count must agree.
        waitFor(() -> texts(root).contains("支付密码错误，您还可以输入4次"));
        assertTrue(texts(root).toString(), texts(root).contains("支付密码错误，您还可以输入4次"));
        assertEquals(4, server.triesLeft());
    }

    @Test
    public void resultPageShowsUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DDPSDKPayParams params = order("P200");
        List<DDPSDKCode> codes = new ArrayList<>();
        // The adapter takes the params as JSON; the lambda records each code it reports, so
        // duplicate reports would show in the list.
        new DiDiPayAdapter().openResultPage(app, new Gson().toJson(params), (code, msg, extra) -> codes.add(code));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DidipayShowResultActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DidipayShowResultActivity.class, started).setup().get();
        View error = activity.findViewById(R.id.didipay_main_errlayout_view);
        View result = activity.findViewById(R.id.didipay_main_show_result);
        // The order is still unpaid, so the error layout must show and the result layout must stay
        // hidden.
        waitFor(error::isShown);
        assertTrue(server.paths().toString(), error.isShown());
        assertFalse(result.isShown());

        server.markPaid("P200");
        // After the server marks the order paid, the retry button must fetch the status again and
        // switch to the result view.
        activity.findViewById(R.id.oc_tv_fail_state_ok).performClick();
        waitFor(result::isShown);
        assertTrue(result.isShown());
        assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.didipay_result_amount)).getText().toString());

        activity.findViewById(R.id.didipay_title_right_icon).performClick();
        assertTrue(activity.isFinishing());
        // Closing from the title must report success exactly once.
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeSuccess), codes);
    }

    @Test
    public void startWithoutParamsClosesAfterACompleteCreate() {
        // The intent carries no pay params at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DidipayMainActivity.class);
        ActivityController<DidipayMainActivity> controller = Robolectric.buildActivity(DidipayMainActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        // Reaching CREATED shows onCreate ran to its end before the activity finished itself;
        // destroy then ends the lifecycle so no activity is left running.
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED));
        controller.destroy();
    }

    /** The clickable key cell showing the label. */
    private static View cellShowing(View view, String label) {
        // A match needs a visible TextView whose text equals the label and whose parent is
        // clickable; contentEquals compares characters, so styled text still matches.
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())
                && ((View) view.getParent()).isClickable()) {
            // The parent is returned, since it is the clickable cell that takes the key press.
            return (View) view.getParent();
        }
        // The search is depth-first in child order, so the first matching cell found is the one
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cellShowing(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
