/*
 * Signs in with one number and checks that the passport server holds the returned token's session
 * open. It then logs out and waits for the server to end that session. A second number is signed
 * in and checked through getUserInfo. The test then invokes verifyPersonalData, opens the code
 * page, enters a code certain to be wrong and checks nothing is answered, then enters the real
 * code and reads the bridge's answer.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.one.unifylogin.login.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

import passportserver.PassportServer;

/**
 * Sign-in and sign-out from the home page, through the app's login bridge and the passport server;
 * the signed-in user's identity check (verifyPersonalData) with a code sent to the user's number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.signin")
public class SignInStartTest {

    private PassportServer passport;

    @After
    public void stop() {
        passport.stop();
    }

    @Test
    public void signsInAndOutWithTwoNumbers() throws Exception {
        passport = new PassportServer().start();
        System.setProperty("passport.base.url", passport.baseUrl());
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView page = AppDriver.page(driver.start());

        JSONObject first = driver.signIn(page, passport, "13800001111", true);
        assertTrue(first.toString(), first.getBoolean("success"));
        assertEquals("13800001111", first.getString("phone"));
        // The token names the passport session and is kept so the test can watch that session
        // close after logout.
        String ticket = first.getString("token");
        assertTrue(passport.isSessionOpen(ticket));

        assertTrue(driver.call(page, "logout", "{}").getBoolean("success"));
        // getUserInfo already answers an empty uid, while the server ends the session
        // asynchronously, hence the await.
        assertEquals("", driver.call(page, "getUserInfo", "{}").getString("uid"));
        driver.await("the session's end", () -> !passport.isSessionOpen(ticket));

        JSONObject second = driver.signIn(page, passport, "13900002222", false);
        assertEquals("13900002222", second.getString("phone"));
        JSONObject user = driver.call(page, "getUserInfo", "{}");
        assertEquals("13900002222", user.getString("phone"));
        assertFalse(user.getString("uid").isEmpty());

        // The signed-in user's identity check: a code to the user's number, a wrong one refused.
        String id = driver.invoke(page, "FreightBridgeModule.verifyPersonalData", "{\"mfa_id\":3,\"session\":\"s-1\"}");
        driver.await("the code page", driver::hasStartRequest);
        Activity check = driver.openNext();
        driver.await("the code", () -> passport.lastCodeFor("13900002222") != null);
        assertEquals("139****2222", ((TextView) check.findViewById(R.id.login_user_phone)).getText().toString());
        String code = passport.lastCodeFor("13900002222");
        // The wrong code always differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        AppDriver.typeCode(check, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.btn_next).performClick();
        // settle lets the refusal take effect before checking that the page stays open and that no
        // DMBridge.onCallback for this id was the last script evaluated.
        driver.settle(check.getWindow().getDecorView());
        assertFalse(check.isFinishing());
        assertFalse(shadowOf(page).getLastEvaluatedJavascript().startsWith("DMBridge.onCallback(\"" + id + "\""));

        AppDriver.typeCode(check, code);
        check.findViewById(R.id.btn_next).performClick();
        // answer waits for the callback of this id on the page and returns its JSON.
        assertTrue(driver.answer(page, "verifyPersonalData", id).getBoolean("success"));
    }
}
