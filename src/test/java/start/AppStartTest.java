/*
 * Starts the app through AppDriver in its own Robolectric sandbox and checks what the consent
 * answer leaves behind. One test agrees: the consent page comes first, the agreement is stored,
 * the Casper HTTP handler is registered, the launcher reaches the home container, and every debug
 * kit's name and icon resolve. The other refuses: the refusal is stored, third-party push stays
 * off, and the home container still opens.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.casper.core.engine.CACasperSDKEngine;
import com.didi.casper.core.network.CACasperHttpHandlerImpl;
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol;
import com.didi.express.ps_foundation.dokit.DoraemonSelfKit;
import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;
import com.didi.express.pulsar.DiminaContainerActivity;
import com.didi.express.pulsar.PulsarApplication;
import com.didi.express.pulsar.push.ThirdPushConfigService;
import com.didichuxing.doraemonkit.kit.AbstractKit;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (the instrumentation set is part of Robolectric's sandbox key; the package named
// holds no class, so this test's own classes stay as they are): the started app's singletons and
// registrations stay out of the parts' tests.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.sandbox")
public class AppStartTest {

    @Test
    public void launcherAfterConsentOpensTheHomeContainer() {
        // The output is thrown away and no folder is given, so the screens are printed nowhere and
        // no PNG is written.
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        assertTrue(driver.app instanceof PulsarApplication);

        // start taps the agree text, waits for the privacy launch thread to end, then opens the
        // launcher and up to five further start requests; home is the last screen opened.
        Activity home = driver.start();

        // show appends names in the order screens open, so index 0 is the consent activity.
        assertEquals("PrivacyActivity", driver.screens.get(0));
        assertTrue(PrivacyStore.INSTANCE.isLaunchPrivacyAgreed());
        assertTrue(CACasperSDKEngine.INSTANCE.getHandler(CACasperHttpHandlerProtocol.class) instanceof CACasperHttpHandlerImpl);
        assertTrue(driver.screens.contains("MainActivity"));
        assertTrue(home instanceof DiminaContainerActivity);
        assertTrue(home.findViewById(com.didi.express.pulsar.R.id.diminaContainer) != null);
        // Each kit's name must resolve to a non-empty string and its icon to a drawable in the
        // started app's resources.
        for (AbstractKit kit : DoraemonSelfKit.getKits()) {
            assertFalse(driver.app.getString(kit.getName()).isEmpty());
            assertTrue(driver.app.getDrawable(kit.getIcon()) != null);
        }
    }

    @Test
    public void refusedConsentIsKeptAndTheAgreedPartsStayOff() {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);

        // The disagree text makes start tap the other consent button; the rest of the start runs
        // the same way.
        Activity home = driver.start(driver.app.getString(PrivacyConstant.DISAGREE_TEXT_RES));

        assertEquals("PrivacyActivity", driver.screens.get(0));
        assertFalse(PrivacyStore.INSTANCE.isLaunchPrivacyAgreed());
        // The dialog is still recorded as shown after a refusal.
        assertTrue(PrivacyStore.INSTANCE.isPrivacyDialogShown(driver.app));
        assertFalse(new ThirdPushConfigService().canInitThirdPush());
        assertTrue(home instanceof DiminaContainerActivity);
    }
}
