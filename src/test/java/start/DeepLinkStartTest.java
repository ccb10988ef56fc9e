package start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.didi.express.pulsar.DiminaContainerActivity;
import com.didi.payment.wallet.china.wallet.view.activity.WalletInsuranceListActivity;
import com.didi.payment.wallet.china.wallet.view.activity.WalletVoucherListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

import localserver.LinkService;

/**
 * Links from other apps reach the started app's scheme dispatcher, which has the link service
 * convert them and opens the page they convert to, or the home page for a link it does not know.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (see AppStartTest): one app start per sandbox.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.deeplink")
public class DeepLinkStartTest {

    @Test
    public void knownLinksOpenTheirPagesAndAnUnknownOneTheHomePage() throws Exception {
        LinkService links = new LinkService();
        links.map("autumn2024", "https://pages.example.com/autumn", "onetravel://router/wallet/voucherlist");
        links.map("winter24", "https://pages.example.com/winter", "onetravel://router/wallet/insurancelist");
        System.setProperty("webx.api.baseUrl", links.baseUrl());
        try {
            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            driver.start();

            Intent voucher = driver.openDeepLink("rideapp://webx/autumn2024?from=sms");
            assertEquals(WalletVoucherListActivity.class.getName(), voucher.getComponent().getClassName());
            assertEquals("rideapp://webx/autumn2024?from=sms", voucher.getStringExtra("origin_launch_url"));

            Intent insurance = driver.openDeepLink("https://v.shortlink.example/np/winter24");
            assertEquals(WalletInsuranceListActivity.class.getName(), insurance.getComponent().getClassName());

            Intent home = driver.openDeepLink("rideapp://webx/unknown1");
            assertEquals(DiminaContainerActivity.class.getName(), home.getComponent().getClassName());
        } finally {
            System.clearProperty("webx.api.baseUrl");
            links.stop();
        }
    }
}
