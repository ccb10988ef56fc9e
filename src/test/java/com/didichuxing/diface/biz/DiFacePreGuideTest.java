/*
 * Runs the entry page of the face flow against a local FaceServer whose URL reaches HttpUtils
 * through a system property. The test registers a user for the token, prepares the facade with a
 * result callback and builds the guide activity. It then pumps the main looper for up to 15
 * seconds until the callback delivers a result. Finally it checks the failure code, that the guide
 * request reached the server, and that the page finished without launching another activity.
 */
package com.didichuxing.diface.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.biz.preguide.DFPreGuideAct;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceServer;

/**
 * The older face flow's entry page (DFPreGuideAct) against the local face server: the guide
 * picks the action liveness (plan 5), whose page opens only after the in-house engine starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DiFacePreGuideTest {

    private FaceServer server;

    @Before
    public void setUp() throws Exception {
        server = new FaceServer();
        // A system property outlives the test, so it is cleared again in tearDown.
        System.setProperty(HttpUtils.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpUtils.BASE_URL_PROPERTY);
        server.stop();
    }

    /** The engine holds no licence: the liveness page is not opened and the caller gets FAILED_ALPHA_SDK. */
    @Test
    public void actionLivenessWithUnlicensedEngineEndsWithAlphaSdkFailure() throws Exception {
        server.registerUser("tok-v2", new FaceServer.User("赵六", 5, false, true));
        DiFaceParam param = new DiFaceParam();
        param.setBizCode(20002);
        param.setToken("tok-v2");
        param.setSessionId("face-v2-1");
        final AtomicReference<DiFaceResult> result = new AtomicReference<>();
        // result::set stores whatever DiFaceResult the flow ends with; the loop below waits on it.
        DiFaceFacade.getInstance().prepare(param, result::set);

        ActivityController<DFPreGuideAct> controller = Robolectric.buildActivity(DFPreGuideAct.class).setup();
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null) {
            if (System.currentTimeMillis() > end) {
                // On timeout the message lists the requests the server recorded, showing how far
                // the flow got.
                throw new AssertionError("timed out; server saw " + server.requests());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(DiFaceResult.ResultCode.FAILED_ALPHA_SDK.resultCode, result.get().getCode());
        assertTrue(server.requests().contains("dd_face_guide2"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }
}
