/*
 * Runs an UpgradeServer whose URL reaches the app through pulsar.upgrade.baseUrl, and publishes
 * versions relative to the installed version code read from the package manager. First the
 * installed code itself is published; after the home page's idle check no UpgradeDialog may show.
 * Then installed + 1 is published and the app launched again, and the dialog must show the
 * published title, two message lines and button text. The finally block clears the property and
 * stops the server whatever the outcome.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.didichuxing.upgrade.view.UpgradeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import localserver.UpgradeServer;

/**
 * The home page checks for a newer version once it is idle: none gives no dialog; after a newer
 * one is published, the next start of the app shows the upgrade dialog with its text.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (see AppStartTest): one app start per sandbox.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.upgrade")
public class UpgradeStartTest {

    @Test
    public void homePageShowsTheUpgradeDialogOnlyForANewerVersion() throws Exception {
        UpgradeServer upgrades = new UpgradeServer();
        System.setProperty("pulsar.upgrade.baseUrl", upgrades.baseUrl());
        try {
            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            String pkg = driver.app.getPackageName();
            long installed = driver.app.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
            // Same code as installed, so this check finds nothing newer.
            upgrades.publish(pkg, version(installed, "Current"), new byte[]{1});

            Activity home = driver.start();
            // upgrades.checks() counts every check the server has received, so the first start
            // waits for 1 and the second for 2.
            checkOnIdle(driver, upgrades, 1);
            driver.settle(home.getWindow().getDecorView());
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

            // The message "Faster start|New map" is expected to appear as the dialog's two message
            // children.
            upgrades.publish(pkg, version(installed + 1, "Faster start|New map"), new byte[]{2});
            // launch and openNext bring up a new home page, whose own idle check is the second.
            driver.launch();
            driver.openNext();
            checkOnIdle(driver, upgrades, 2);
            driver.await("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
            UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
            assertEquals("New version", dialog.titleView.getText().toString());
            assertEquals(2, dialog.messageRoot.getChildCount());
            assertEquals("Update now", dialog.confirmButton.getText().toString());
        } finally {
            System.clearProperty("pulsar.upgrade.baseUrl");
            upgrades.stop();
        }
    }

    /** The home page's check runs 2 s after it is idle. */
    private static void checkOnIdle(AppDriver driver, UpgradeServer upgrades, int checks) {
        // Advances the main looper by 2 s of its clock so the delayed check runs; await then waits
        // for the request to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        driver.await("upgrade check " + checks, () -> upgrades.checks() >= checks);
    }

    /**
     * The version entry the server hands out; is_force is false for both published versions.
     */
    private static JSONObject version(long code, String message) throws Exception {
        return new JSONObject().put("version_code", code).put("version_name", "v" + code).put("title", "New version")
                .put("message", message).put("button_text", "Update now").put("is_force", false);
    }
}
