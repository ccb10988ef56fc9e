/*
 * Runs the sign-in face check through LoginFaceListener against a local FaceServer. setUp points
 * HttpUtils at the server through a system property, points AlgoModelTaskManager's static
 * serverBase there too, and initialises OneSdkManager. The test registers a user on plan
 * ConUtil.ALIVE_PLAN_FPP_V5 and polls the main looper until the callback yields a code. It then
 * checks that code and which server endpoints were hit. tearDown cancels the session, drains the
 * main looper and clears both overrides before stopping the server.
 */
package com.didichuxing.diface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.express.ps_foundation.login.LoginFaceListener;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.diface.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceServer;

/** The sign-in's face check (LoginFaceListener -> DiFace) against the local face server. */
@RunWith(RobolectricTestRunner.class)
public class DiFaceEntryTest {

    private FaceServer server;

    @Before
    public void setUp() throws Exception {
        server = new FaceServer();
        // Cleared again in tearDown so other tests see no override.
        System.setProperty(HttpUtils.BASE_URL_PROPERTY, server.url());
        AlgoModelTaskManager.serverBase = server.url();
        Application app = RuntimeEnvironment.getApplication();
        OneSdkManager.init(app);
    }

    @After
    public void tearDown() {
        // Cancelling before idling lets anything the cancel posts run while the server is still
        // up.
        AccessSecurity.cancelCurrentSession();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(HttpUtils.BASE_URL_PROPERTY);
        AlgoModelTaskManager.serverBase = null;
        server.stop();
    }

    /** The guide asks for Face++ liveness, whose licence is refused: sign-in gets the failure code. */
    @Test
    public void signInFaceCheckEndsWithRefusedLicenceCode() throws Exception {
        // The token "tok-login" must match the one passed in FaceParam below.
        server.registerUser("tok-login", new FaceServer.User("王五", ConUtil.ALIVE_PLAN_FPP_V5, true, true));
        final AtomicReference<Integer> code = new AtomicReference<>();
        new LoginFaceListener(RuntimeEnvironment.getApplication())
                .callFaceListener(new FaceParam(20001, "login-face-1", "tok-login"), code::set);

        // A 15-second wall-clock limit; the timeout message lists what the server saw, to show
        // where the flow stopped.
        long end = System.currentTimeMillis() + 15000;
        while (code.get() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + server.requests());
            }
            // Callbacks posted to the main looper run only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The code must be ERROR_700208, and the server must have seen both the guide request and
        // the auth request.
        assertEquals(OneSdkError.ERROR_700208.code, (int) code.get());
        assertTrue(server.requests().contains("dd_face_guide2"));
        assertTrue(server.requests().contains("dd_face_faceplus_sdk_auth"));
    }
}
