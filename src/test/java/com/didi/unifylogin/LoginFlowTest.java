/*
 * Runs the login SDK's phone-and-code flow under Robolectric against a local passport server.
 * setUp points the release environment at the server, initialises the facade and registers
 * listeners that record the signed-in token and count sign-outs. tearDown removes those listeners,
 * clears the store and stops the server, so one test's login state does not reach the next.
 * openLogin starts the login through the facade and builds the activity from the captured intent.
 * The tests then drive the page through its views, using the code the server recorded as sent.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.LoginResDataAdapter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.customview.CodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import passportserver.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The test phone number; the server records the code it sends to this number, and lastCodeFor
     * reads it back.
     */
    private static final String CELL = "13800138000";
    private PassportServer server;
    private Application app;
    /**
     * Set by loginListener on success and left null otherwise, which wrongCodeIsRefused relies on.
     */
    private String signedInToken;
    /**
     * Counts loginOut callbacks, so the sign-out test can check that exactly one fired.
     */
    private int loggedOut;

    private final LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {
        @Override public void onSuccess(Activity activity, String token) { signedInToken = token; }
        @Override public void onCancel() { }
    };
    private final LoginListeners.LoginOutListener outListener = () -> loggedOut++;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer().start();
        // The release environment's base URL now points at the local server.
        LoginModel.setBaseUrl(LoginEnvironment.RELEASE, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        OneLoginFacade.init(app, new LoginInitParam(1));
        // These exact listener instances are removed in tearDown, which is why they are fields
        // rather than lambdas made here.
        OneLoginFacade.getFunction().addLoginListener(loginListener);
        OneLoginFacade.getFunction().addLoginOutListener(outListener);
    }

    @After
    public void tearDown() {
        OneLoginFacade.getFunction().removeLoginListener(loginListener);
        OneLoginFacade.getFunction().removeLoginOutListener(outListener);
        // Clears the stored login so the next test starts signed out.
        LoginStore.getInstance().loginOutClean();
        server.stop();
    }

    /**
     * Polls for up to 5 s, draining the main looper between 20 ms sleeps so the SDK's posted
     * callbacks run.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * go2Login only records the start; the intent is checked to name OneLoginActivity and then
     * built through resume.
     */
    private ActivityController<OneLoginActivity> openLogin() {
        OneLoginFacade.getAction().go2Login(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OneLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OneLoginActivity.class, started).setup();
    }

    /**
     * The code view has one field per digit, so the code is typed one character at a time; each
     * index up to the code's length must exist in the view.
     */
    private static void typeCode(OneLoginActivity activity, String code) {
        CodeInputView input = activity.findViewById(R.id.login_unify_code_input);
        for (int i = 0; i < code.length(); i++) {
            input.getCodeView(i).setText(String.valueOf(code.charAt(i)));
        }
    }

    @Test
    public void signInWithSentCodeThenSignOut() throws Exception {
        ActivityController<OneLoginActivity> controller = openLogin();
        OneLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_unify_input_phone)).setText(CELL);
        activity.findViewById(R.id.btn_next).performClick();
        // The code input appears only after the server answers the code request, so the test waits
        // for it before reading the code.
        waitFor(() -> activity.findViewById(R.id.login_unify_code_input) != null);

        String code = server.lastCodeFor(CELL);
        assertNotNull(code);
        typeCode(activity, code);
        activity.findViewById(R.id.btn_next).performClick();
        // Sign-in is confirmed through the listener, because the server's answer comes back
        // asynchronously.
        waitFor(() -> signedInToken != null);

        assertTrue(OneLoginFacade.getStore().isLoginNow());
        assertEquals(signedInToken, OneLoginFacade.getStore().getToken());
        assertEquals(CELL, OneLoginFacade.getStore().getPhone());
        assertNotNull(OneLoginFacade.getStore().getUid());
        assertTrue(server.isSessionOpen(signedInToken));
        assertTrue(activity.isFinishing());

        // The token is copied first, since the field is only read again to check the server
        // session after sign-out.
        String token = signedInToken;
        OneLoginFacade.getAction().loginOut(app);
        // The store is cleared synchronously inside loginOut, but the server session closes later,
        // so that check is awaited.
        assertFalse(OneLoginFacade.getStore().isLoginNow());
        assertNull(OneLoginFacade.getStore().getUid());
        assertEquals(1, loggedOut);
        waitFor(() -> !server.isSessionOpen(token));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        OneLoginActivity activity = openLogin().get();
        ((EditText) activity.findViewById(R.id.login_unify_input_phone)).setText(CELL);
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.login_unify_code_input) != null);

        String code = server.lastCodeFor(CELL);
        // Picks a six-digit code that must differ from the sent one: a sent 000000 gives 111111,
        // and any other code gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        typeCode(activity, wrong);
        activity.findViewById(R.id.btn_next).performClick();
        // No event marks a refusal, so two sleep-and-idle rounds give the server's reply time to
        // arrive and be handled before the asserts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(OneLoginFacade.getStore().isLoginNow());
        assertNull(signedInToken);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codePageShowsASevenDigitNumberMasked() throws Exception {
        OneLoginActivity activity = openLogin().get();
        ((EditText) activity.findViewById(R.id.login_unify_input_phone)).setText("8001234");
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.login_unify_code_input) != null);

        // A seven-digit number shows as four stars followed by its last four digits: 8001234
        // becomes ****1234.
        assertEquals("****1234", ((TextView) activity.findViewById(R.id.login_user_phone)).getText().toString());
    }

    @Test
    public void halfScreenLoginOpensOnTheNewUserGuide() throws Exception {
        // shows[0] counts onShow and shows[1] counts onClose of the guide resource.
        final int[] shows = new int[2];
        LoginListeners.ResourceTrackListener track = new LoginListeners.ResourceTrackListener() {
            @Override public void onClick() { }
            @Override public void onShow() { shows[0]++; }
            @Override public void onClose() { shows[1]++; }
        };
        // The adapter supplies empty data and the tracking listener; it and half-screen mode are
        // static settings, so the finally block resets both.
        LoginConfigApi.setLoginResDataAdapter(new LoginResDataAdapter() {
            @Override public JSONObject getData() { return new JSONObject(); }
            @Override public LoginListeners.ResourceTrackListener getListener() { return track; }
        });
        OneLoginFacade.getConfigApi().setEnableHalfScreenLogin(true);
        try {
            OneLoginActivity activity = openLogin().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.findViewById(R.id.iv_guide_bg));
            assertEquals(1, shows[0]);

            // Going to the phone input and back must return to the guide, which is checked by its
            // close button reappearing.
            activity.findViewById(R.id.login_unify_other_phone_way).performClick();
            waitFor(() -> activity.findViewById(R.id.login_unify_input_phone) != null);
            activity.onBackPressed();
            waitFor(() -> activity.findViewById(R.id.iv_guide_close) != null);
            activity.findViewById(R.id.iv_guide_close).performClick();
            // Closing the guide fires onClose once and finishes the activity.
            assertEquals(1, shows[1]);
            assertTrue(activity.isFinishing());
        } finally {
            OneLoginFacade.getConfigApi().setEnableHalfScreenLogin(false);
            LoginConfigApi.setLoginResDataAdapter(null);
        }
    }
}
