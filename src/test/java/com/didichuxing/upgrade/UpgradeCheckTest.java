/*
 * Covers the upgrade SDK and its dialogs. The first test points UpgradeSDK at MockWebServer with
 * app id 612 and checks the request path and query. It then polls for the UpgradeDialog built from
 * a forced response and checks that neither back nor confirm closes it. The other two tests use
 * DialogHelper and UpgradeDialog directly: a second request dialog dismisses the first, and the
 * ignore button closes the dialog and reports to the listener in order.
 */
package com.didichuxing.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeSDK;
import com.didichuxing.upgrade.view.DialogHelper;
import com.didichuxing.upgrade.view.UpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void forcedNewVersionShowsDialogThatCannotBeDismissed() throws Exception {
        // The message has two parts separated by '|', matching the two children expected in
        // messageRoot; is_force true is what the later checks on back and confirm rely on.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"version_code\":99999,"
                + "\"title\":\"New version\",\"message\":\"faster|safer\",\"button_text\":\"Upgrade\","
                + "\"is_force\":true,\"download_url\":\"" + server.url("/app.apk") + "\"}}"));
        // A second response is queued behind the check response for any further request to the
        // server.
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpgradeSDK.getInstance().setServerUrl(server.url("/").toString());
        UpgradeSDK.getInstance().setAppIdGetter(() -> 612);
        // No return value is checked; the test reads the request from the server and then polls
        // the looper for the dialog.
        UpgradeSDK.getInstance().checkUpgrade(activity, false);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/upgrade/check", request.getRequestUrl().encodedPath());
        assertEquals("612", request.getRequestUrl().queryParameter("app_id"));

        Dialog dialog = null;
        // Up to 100 rounds of 50 ms; getLatestDialog may first return some other dialog, so the
        // loop goes on until the latest one is an UpgradeDialog.
        for (int i = 0; i < 100 && !(dialog instanceof UpgradeDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof UpgradeDialog);
        UpgradeDialog upgradeDialog = (UpgradeDialog) dialog;
        assertTrue(upgradeDialog.isShowing());
        assertEquals("New version", upgradeDialog.titleView.getText().toString());
        assertEquals(2, upgradeDialog.messageRoot.getChildCount());

        // forced: no ignore button, back does not close it, confirming keeps it open
        assertEquals(View.GONE, upgradeDialog.ignoreButton.getVisibility());
        upgradeDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgradeDialog.isShowing());
        upgradeDialog.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgradeDialog.isShowing());
    }

    @Test
    public void secondRequestDialogReplacesTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper helper = new DialogHelper();
        helper.showRequestDialog(activity);
        Dialog first = helper.dialog;
        // helper.dialog now refers to the new dialog, while first still holds the old one for the
        // check below.
        helper.showRequestDialog(activity);

        assertTrue(!first.isShowing());
        assertTrue(helper.dialog.isShowing());
        // Dismissed so the dialog does not remain showing after the test.
        helper.dismissDialog();
    }

    @Test
    public void closingTheDialogWithItsIgnoreButtonTellsTheListenerItClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateResponse response = new UpdateResponse();
        response.title = "New version";
        response.message = "faster";
        response.buttonText = "Upgrade";
        List<String> heard = new ArrayList<>();
        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.setUpdateResponse(response);
        dialog.setDialogListener(new UpgradeDialog.DialogListener() {
            @Override public void onIgnore() { heard.add("ignore"); }
            @Override public void onConfirm(UpdateResponse updateResponse) { heard.add("confirm"); }
            @Override public void onDismiss() { heard.add("dismiss"); }
            @Override public void onShow() { heard.add("show"); }
        });
        // onShow is called by hand, so the listener's show entry comes from this call; the
        // expected order is show, ignore, dismiss.
        dialog.onShow();
        dialog.ignoreButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("show", "ignore", "dismiss"), heard);
    }
}
