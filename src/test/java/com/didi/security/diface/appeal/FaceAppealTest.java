/*
 * Runs the appeal path of a failed face compare against a local `FaceServer`. The setup matches
 * the face verification tests and also grants camera permission up front. The test launches a
 * session, walks through the guide and liveness pages, and sends a compare without a photo itself.
 * It then waits for a dialog holding the appeal button, found by its text. On the appeal page,
 * submit is checked before and after a photo is supplied. The result page text must contain the
 * server's under-review verdict. The helpers poll with a 15 s deadline, idling the main looper,
 * and consume started intents until the wanted page appears.
 */
package com.didi.security.diface.appeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didi.security.diface.appeal.activity.AppealResultAct;
import com.didi.security.diface.appeal.activity.AppealSubmitAct;
import com.didi.security.diface.appeal.activity.TakePhotoAct;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceServer;

/**
 * The appeal of a failed face compare: from the compare-failed dialog to the appeal page, whose
 * submit stays refused until the photo is taken; the submitted appeal's result page shows the
 * server's verdict.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAppealTest {

    private FaceServer server;
    private Application app;
    private final AtomicReference<CollectResult> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new FaceServer();
        AlgoModelTaskManager.serverBase = server.url();
        app = RuntimeEnvironment.getApplication();
        AccessSecurity.initialize(app);
        OneSdkManager.init(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        AccessSecurity.cancelCurrentSession();
        shadowOf(Looper.getMainLooper()).idle();
        AlgoModelTaskManager.serverBase = null;
        server.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + server.requests()
                        + (result.get() != null ? ", session ended with " + result.get().code : ""));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent waitForPage(final Class<? extends Activity> page) throws Exception {
        final AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            // Consumes one started intent per call, so pages started before the wanted one are
            // dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && page.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * A depth-first search that returns the first `Button` whose text equals `text`, or null if
     * there is none. `contentEquals` compares the characters, so styled text also matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A 64 by 64 single-colour bitmap compressed to JPEG at quality 90, used as the appeal photo.
     */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void failedCompareLeadsToAppealWhoseResultShowsTheServersVerdict() throws Exception {
        server.registerUser("tok-appeal", new FaceServer.User("王五", ConUtil.ALIVE_PLAN_BASIC, true, true));
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_FACE)
                .setBizCode(20001)
                .setOneId("face-session-appeal")
                .setToken("tok-appeal")
                .setHost(server.url())
                .build();
        AccessSecurity.launch(param, r -> result.set(r));
        Activity guidePage = Robolectric.buildActivity(GuideActivity.class, waitForPage(GuideActivity.class)).setup().get();
        guidePage.findViewById(R.id.start_capture).performClick();
        Robolectric.buildActivity(DetectActivity.class, waitForPage(DetectActivity.class)).setup();

        // The compare request of the session (the liveness engine of this build finds no face, so
        // the upload after a passed liveness is sent as the business sends it).
        BusinessStrategy business = OneSdkManager.getBusinessStrategy();
        Map<String, Object> compare = new HashMap<>();
        compare.put("sessionId", param.oneId);
        compare.put("token", param.token);
        compare.put("bizCode", param.bizCode);
        // Unlike the clip test's compare, this map carries no `bestPic`; the dialog with the
        // appeal button is awaited after it.
        business.sendCompare(compare);

        // The label is read from the SDK's resources, so the search matches the text the dialog
        // actually shows.
        final String gotoAppeal = app.getString(com.didi.safety.onesdk.R.string.safety_onesdk_df_goto_appeal);
        // Waits for both a dialog and the button inside it, since the latest dialog may not yet be
        // the compare-failed one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gotoAppeal) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        findButton(failed.getWindow().getDecorView(), gotoAppeal).performClick();

        AppealSubmitAct appealPage = Robolectric.buildActivity(AppealSubmitAct.class, waitForPage(AppealSubmitAct.class)).setup().get();
        View submit = appealPage.findViewById(R.id.submit_btn);
        assertFalse("no photo yet: submit refused", submit.isEnabled());

        appealPage.findViewById(R.id.iv_appeal_photo).performClick();
        TakePhotoAct photoPage = Robolectric.buildActivity(TakePhotoAct.class, waitForPage(TakePhotoAct.class)).setup().get();
        // The photo bytes are set directly instead of coming from a camera capture, and this must
        // happen before confirm is clicked.
        photoPage.capturedData = photo();
        photoPage.findViewById(R.id.photo_confirm_icon).performClick();
        // Runs the main-thread work the confirm posted, so the appeal page's submit state is
        // updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(submit.isEnabled());

        submit.performClick();
        AppealResultAct resultPage = Robolectric.buildActivity(AppealResultAct.class, waitForPage(AppealResultAct.class)).setup().get();
        // The server received exactly one appeal photo, the one set on the photo page.
        assertEquals(1, server.user("tok-appeal").appealPhotos.size());
        String shown = ((TextView) resultPage.findViewById(R.id.result_title_tv)).getText() + " "
                + ((TextView) resultPage.findViewById(R.id.result_desc_tv)).getText();
        // The combined title and description are passed as the assertion message, so a failure
        // shows what the page displayed.
        assertTrue(shown, shown.contains(FaceServer.APPEAL_UNDER_REVIEW));
    }
}
