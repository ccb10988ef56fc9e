/*
 * Fills a SafetyGuardServer with trip and alarm data for orders o-1 and o-2, points the app's
 * three safety URLs at it, signs in and turns the home page's safety shield on. For each order the
 * test sends updateOrderInfo, opens the dashboard from the shield, and checks the heading colour,
 * the contacts card, the notice banner and, for o-1, the Casper card. It then opens the alarm page
 * from the first bottom button, presses call, and waits for the server to record that order's
 * alarm. The dashboard is closed before the next pass, so each pass starts from the home page, and
 * the two recorded emergency ids must differ.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.casper.weexmodule.CAThanosView;
import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.express.pulsar.safetyguard.SafetyComponent;
import com.didi.sdk.safetyguard.R;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import localserver.SafetyGuardServer;
import passportserver.PassportServer;

/**
 * Signed in, the home page shows the safety shield for its order; the dashboard it opens has the
 * heading's colour, the tool cards, the trip's Casper card and its notices as header pages, and its
 * "110" opens the one-tap alarm page of that order, whose call raises the order's alarm. Done for two
 * orders; the second has two notices and no alarm info, so its page dials the built-in police number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.safetyalarm", qualifiers = "w411dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyAlarmStartTest {

    /**
     * The Casper card template served for o-1; the rendered card's template is compared with it
     * verbatim.
     */
    private static final String CARD = "// { \"framework\": \"Vue\" }\nnew Vue({ el: '#safety' });\n";

    private PassportServer passport;
    private SafetyGuardServer safety;

    @After
    public void stop() {
        passport.stop();
        safety.stop();
    }

    @Test
    public void dashboardCardsAndTheAlarmOfTwoOrders() throws Exception {
        passport = new PassportServer().start();
        System.setProperty("passport.base.url", passport.baseUrl());
        safety = new SafetyGuardServer();
        // All three safety endpoints point at the same server.
        for (String key : new String[]{"safetyguard.server.url", "safetyguard.report.url", "safety.common.url"}) {
            System.setProperty(key, safety.baseUrl());
        }
        // Only o-1 gets a Casper card and alarm driver info, and only o-2 gets a contact and
        // notices, so each branch of the loop is exercised once per order.
        safety.trip("o-1").casperCard = CARD;
        safety.trip("o-2").contacts.add("Mum");
        safety.trip("o-2").notices.addAll(List.of("Driver verified", "Route checked"));
        safety.alarm("o-1").driverInfo = "Blue sedan A1234, driver Li";

        // Screen output is discarded; this test reads the views directly.
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        FragmentActivity home = (FragmentActivity) driver.start();
        DMWebView page = AppDriver.page(home);
        driver.signIn(page, passport, "13800001111", false);
        // The shield is switched on once, before the loop, and is expected to stay on for both
        // orders.
        driver.call(page, "FreightBridgeModule.safeGuardDisplay", "{\"isDisplay\":true}");

        for (String order : new String[]{"o-1", "o-2"}) {
            // orderStatus 4 and businessId 612 are the same for both orders; only orderId changes.
            driver.call(page, "FreightBridgeModule.updateOrderInfo",
                    new JSONObject().put("orderId", order).put("orderStatus", 4).put("businessId", 612).toString());
            // The shield is looked up afresh in each pass from the home window's view tree.
            SafetyComponent shield = find(home.getWindow().getDecorView(), SafetyComponent.class);
            View open = shield.findViewById(R.id.default_safety_center);
            // Waits until the entry is shown and the shield icon has a background before clicking
            // it.
            driver.await("the shield", () -> open.isShown() && shield.findViewById(R.id.shield_icon).getBackground() != null);
            open.performClick();
            // The dashboard is the DialogFragment tagged SafetyGuardPicker; its dialog window's
            // decor view is the root for every later lookup in this pass.
            driver.await("the dashboard", () -> home.getSupportFragmentManager().findFragmentByTag("SafetyGuardPicker") != null);
            DialogFragment dashboard = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SafetyGuardPicker");
            View board = dashboard.getDialog().getWindow().getDecorView();
            // The "Emergency contacts" text being shown marks the tool cards as loaded.
            driver.await("the tool cards", () -> text(board, "Emergency contacts") != null);

            GradientDrawable heading = (GradientDrawable) board.findViewById(R.id.header_layout_in).getBackground();
            assertEquals(0xFFEBF2FF, heading.getColor().getDefaultColor());
            // "None added" for o-1, which has no contacts, and "1 added" for o-2, which has one;
            // text only matches shown views, and each text is expected with its own colour below.
            TextView contacts = text(board, order.equals("o-1") ? "None added" : "1 added");
            // The banner's real page count equals the order's notices: 0 for o-1 and 2 for o-2.
            assertEquals(safety.trip(order).notices.size(), ((Banner<?, ?>) board.findViewById(R.id.top_banner_operation)).getRealCount());
            assertEquals(order.equals("o-1") ? 0xFFFF7F41 : 0xFF999999, contacts.getCurrentTextColor());
            if (order.equals("o-1")) {
                View column = board.findViewById(R.id.safety_column_view);
                // The Casper card is added to the column asynchronously; only its first child is
                // checked.
                driver.await("the Casper card", () -> ((ViewGroup) column).getChildCount() > 0);
                assertEquals(CARD, ((CAThanosView) ((ViewGroup) column).getChildAt(0)).getWeexInstance().getTemplate());
            }

            ViewGroup buttons = board.findViewById(R.id.ll_container_bottom);
            // The click goes to the inner ll_container_root of the first bottom button.
            buttons.getChildAt(0).findViewById(R.id.ll_container_root).performClick();
            Activity alarm = driver.openNext();
            if (order.equals("o-1")) {
                TextView car = alarm.findViewById(R.id.tv_car_info);
                // Only o-1 has driver info, so only its alarm page waits for the car text.
                driver.await("the alarm page's info", () -> car.getText().length() > 0);
                assertEquals(safety.alarm(order).driverInfo, car.getText().toString());
            }
            assertEquals("拨打110", ((TextView) alarm.findViewById(R.id.tv_alarm_call_110)).getText().toString());
            // Both orders expect a dial intent for tel:110, and separately the server must record
            // the alarm with callTo "110".
            alarm.findViewById(R.id.ll_alarm_call).performClick();
            Intent dial = shadowOf(driver.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:110", dial.getDataString());
            // The server records the alarm asynchronously, so emergencyId is polled.
            driver.await("the alarm raised", () -> safety.alarm(order).emergencyId != null);
            assertEquals("110", safety.alarm(order).callTo);
            // Back closes the alarm page, iv_pull_bt closes the dashboard, and settle lets the
            // home window catch up before the next order.
            alarm.onBackPressed();
            board.findViewById(R.id.iv_pull_bt).performClick();
            driver.settle(home.getWindow().getDecorView());
        }
        // Each order raised an alarm of its own.
        assertNotEquals(safety.alarm("o-1").emergencyId, safety.alarm("o-2").emergencyId);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given one exactly;
     * hidden matches are skipped, and the result is null when none is found.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search, root included, for the first view that is an instance of type; null when
     * none is found.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
