package start;

import localpoi.LocalPoiServer;
import localserver.ImServer;
import localserver.KopGatewayServer;
import localserver.MiniProgramPackageServer;
import localserver.NumberProtectionServer;
import localserver.SafetyGuardServer;
import passportserver.PassportServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command: runs the app as Android would under Robolectric. The Application named in
 * the manifest is made first; then come the screens it opens - the consent page, where the user
 * taps agree, the launcher and what that opens. Each screen's views are printed and a PNG of it
 * is saved under target/app-start. The servers the app talks to are the stand-ins in stubs/,
 * started here on this machine, and the settings point at them.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static PassportServer passport;
    private static LocalPoiServer poi;
    private static ImServer im;
    private static MiniProgramPackageServer packages;
    private static SafetyGuardServer safety;
    private static KopGatewayServer gateway;
    private static NumberProtectionServer numbers;

    @BeforeClass
    public static void startServers() throws Exception {
        passport = new PassportServer().start();
        System.setProperty("passport.base.url", passport.baseUrl());
        poi = new LocalPoiServer(new InputStreamReader(
                AppStart.class.getResourceAsStream("/localpoi/places.json"), StandardCharsets.UTF_8));
        poi.start();
        System.setProperty("poi.base.url", poi.url());
        im = new ImServer(null, 4096);
        System.setProperty("pulsar.im.profileHost", im.url());
        System.setProperty("pulsar.im.commonHost", im.url());
        packages = new MiniProgramPackageServer();
        System.setProperty("dimina.pm.configApi", packages.configApi());
        safety = new SafetyGuardServer();
        System.setProperty("safetyguard.server.url", safety.baseUrl());
        System.setProperty("safetyguard.report.url", safety.baseUrl());
        System.setProperty("safety.common.url", safety.baseUrl());
        gateway = new KopGatewayServer();
        System.setProperty("pulsar.kop.baseUrl", gateway.baseUrl());
        numbers = new NumberProtectionServer();
        System.setProperty("numsecurity.url", numbers.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        passport.stop();
        poi.stop();
        im.stop();
        packages.stop();
        safety.stop();
        gateway.stop();
        numbers.stop();
    }

    @Test
    public void start() {
        AppDriver driver = new AppDriver(System.out, new File("target/app-start"));
        System.out.println("== application: " + driver.app.getClass().getName());
        driver.start();
        System.out.println("== " + driver.screens.size() + " screens opened");
    }
}
