/*
 * Publishes version 9.0.0 of the home mini program and a JS SDK on a local package server, whose
 * config address goes to the app through a property. The test starts the app, which installs the
 * update, then opens the home entrance link again. It checks the installed version name and that
 * the opened page's URL points into the 9.0.0 files. The finally block stops the server and clears
 * the property.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.dimina.container.secondparty.DiminaSdkHelper;
import com.didi.dimina.webview.dmwebview.DMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.MiniProgramPackageServer;

/** A newer home mini program published on the package server is installed at the start and opened next time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.mpupdate")
public class MiniProgramUpdateStartTest {

    /**
     * The home mini program's id; the app-config id and the publish key must match it.
     */
    private static final String HOME = "dd8a9edfa385c38808";

    @Test
    public void publishedHomeVersionIsInstalledAndOpened() throws Exception {
        MiniProgramPackageServer packages = new MiniProgramPackageServer();
        System.setProperty("dimina.pm.configApi", packages.configApi());
        try {
            Map<String, byte[]> app = new LinkedHashMap<>();
            // The config's entry page, pages/index/index, is the page whose URL is checked at the
            // end.
            app.put("app-config.json", ("{\"id\": \"" + HOME + "\", \"versionCode\": 9, \"versionName\": \"9.0.0\", "
                    + "\"entryPagePath\": \"pages/index/index\", \"pages\": [\"pages/index/index\"]}").getBytes(StandardCharsets.UTF_8));
            app.put("app-service.js", "var version = '9.0.0';".getBytes(StandardCharsets.UTF_8));
            app.put("pages/index/index.html", "<html><body>9.0.0</body></html>".getBytes(StandardCharsets.UTF_8));
            // Published as version name 9.0.0 with code 9, the same values as the config's.
            packages.publishApp(HOME, "9.0.0", "9", app);
            // the server's config answer names the JS SDK the app runs on as well
            Map<String, byte[]> sdk = new LinkedHashMap<>();
            for (String name : new String[]{"dm-service.js", "dm-webview.js", "page-frame.html"}) {
                // Each SDK file is placed under dev/, and its content is only a comment that names
                // the file.
                sdk.put("dev/" + name, ("// " + name).getBytes(StandardCharsets.UTF_8));
            }
            packages.publishSdk("jssdk", "1.0.0", "1", sdk);

            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            Activity home = driver.start();
            // This second opening comes after the start has installed the update, so the page is
            // served from the new version.
            driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl", "{\"url\":\"didifreight://dimina/entrance/home\"}");
            Activity again = driver.openNext();

            assertEquals("9.0.0", DiminaSdkHelper.getVersionInfo(HOME).getJsAppVersionName());
            String page = AppDriver.find(again.getWindow().getDecorView(), DMWebView.class).getUrl();
            // The path is built from the id, the version name, app/ and the entry page's path.
            assertTrue(page, page.contains("/" + HOME + "/9.0.0/app/pages/index/index.html"));
        } finally {
            packages.stop();
            System.clearProperty("dimina.pm.configApi");
        }
    }
}
