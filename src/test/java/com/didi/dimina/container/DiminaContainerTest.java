/*
 * Robolectric tests of the mini program container, run inside the host activity that
 * MiniProgramHost.start sets up before each test. Most tests launch the built-in app through
 * launch with a DefaultDMNavigator, take the current page's DMWebView, and drive the page by
 * calling bridge APIs with callBridge, then read the answer for a handler id with awaitCallback.
 * publishNewerApp starts a local package server with a newer app and SDK package and points the
 * config request at it; tearDown stops it and clears that property and the config. The rest cover
 * the transparent container, the contact, camera, scan, share and permission bridges, the back key
 * and unload alert, the internal web page, the toolbox and the image loader.
 */
package com.didi.dimina.container;

import static com.didi.dimina.container.MiniProgramHost.APP_ID;
import static com.didi.dimina.container.MiniProgramHost.CONTAINER_ID;
import static com.didi.dimina.container.MiniProgramHost.awaitCallback;
import static com.didi.dimina.container.MiniProgramHost.callBridge;
import static com.didi.dimina.container.MiniProgramHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.Image;
import android.provider.Settings;
import android.widget.TextView;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan.ScanActivity;
import com.didi.dimina.container.secondparty.permission.PermissionActivity;
import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.barcodescanner.BarcodeEncoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import java.nio.ByteBuffer;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.bralavan.dimina.bridge.plugin.camera.CameraComponent;
import com.bralavan.dimina.bridge.plugin.camera.CameraNormalView;
import com.bralavan.dimina.bridge.plugin.camera.CameraScanMultiCodeView;
import com.didi.multicode.view.ScanSurfaceView;
import com.bralavan.dimina.bridge.plugin.dd.contact.DDContactSubJSBridge;
import com.bralavan.dimina.bridge.plugin.dd.contact.DiminaDDContactBridgeSheetActivity;
import com.didi.dimina.container.jsengine.DiminaEngine;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.mina.DMLaunchLifecycleManager;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.secondparty.DiminaSdkHelper;
import com.didi.dimina.container.secondparty.DiminaTransparentActivity;
import com.didi.dimina.container.secondparty.bundle.chain.ConfigRequestInterceptor;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import localserver.MiniProgramPackageServer;
import com.didi.dimina.container.secondparty.Dimina4Di;
import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.starbox.StarBox;
import com.didi.dimina.container.service.ImageLoaderService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import com.didi.dimina.webview.container.FusionWebActivityInternal;
import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DiminaContainerTest {

    /**
     * Set fresh in setUp, so each test starts with a new host activity.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // as the app's Application starts the container
        activity = MiniProgramHost.start();
    }

    /**
     * Null unless a test called publishNewerApp; tearDown uses that to know whether there is a
     * server to stop.
     */
    private MiniProgramPackageServer packageServer;

    @After
    public void tearDown() {
        // The property and the config are cleared only together with the server, since only tests
        // that published a package set them.
        if (packageServer != null) {
            packageServer.stop();
            System.clearProperty(ConfigRequestInterceptor.CONFIG_API_PROPERTY);
            ApolloServer.setConfig(null);
        }
    }

    /** Starts the package server with a newer version 1.1.0 of the built-in app and the built-in SDK. */
    private void publishNewerApp() throws Exception {
        packageServer = new MiniProgramPackageServer();
        // The system property redirects the config request to the local server, so the launch
        // below sees the published versions.
        System.setProperty(ConfigRequestInterceptor.CONFIG_API_PROPERTY, packageServer.configApi());
        Map<String, byte[]> app = new LinkedHashMap<>();
        // versionCode 2 and versionName 1.1.0 make this package newer than the built-in 1.0.0 that
        // the other tests expect to be installed.
        app.put("app-config.json", ("{\"id\": \"" + APP_ID + "\", \"versionCode\": 2, \"versionName\": \"1.1.0\", "
                + "\"entryPagePath\": \"pages/index/index\", \"pages\": [\"pages/index/index\"]}").getBytes(StandardCharsets.UTF_8));
        app.put("app-service.js", "var version = '1.1.0';".getBytes(StandardCharsets.UTF_8));
        app.put("pages/index/index.html", "<html><body>1.1.0</body></html>".getBytes(StandardCharsets.UTF_8));
        packageServer.publishApp(APP_ID, "1.1.0", "2", app);
        Map<String, byte[]> sdk = new LinkedHashMap<>();
        // The SDK package carries each of the three files under "dev/", each holding just a
        // one-line comment with its name.
        for (String name : new String[]{"dm-service.js", "dm-webview.js", "page-frame.html"}) {
            sdk.put("dev/" + name, ("// " + name).getBytes(StandardCharsets.UTF_8));
        }
        packageServer.publishSdk("jssdk", "1.0.0", "1", sdk);
    }

    private File packageDir(String id, String version) {
        // Packages are installed under the files dir at dimina/pm/<id>/<version>, e.g.
        // dimina/pm/<APP_ID>/1.1.0, and the app bundle lives in its "app" subfolder.
        return new File(activity.getFilesDir(), "dimina/pm/" + id + "/" + version);
    }

    @Test
    public void newerPackageIsDownloadedCheckedAndInstalledOverBuiltInOne() throws Exception {
        publishNewerApp();
        // the program's switch that lets the package manager collect replaced versions
        ApolloServer.setConfig("{\"toggles\":[{\"name\":\"dimina_saga_system_config\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"on\",\"params\":{\"collection_old_resouse\":1}}}]}");
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        DMMina mina = launch(activity, navigator);

        // The app must run from the 1.1.0 install, and its config and the recorded version must
        // both say 1.1.0.
        assertEquals(packageDir(APP_ID, "1.1.0") + "/app", mina.getAppBundleDir());
        assertEquals("1.1.0", mina.getAppConfig().getString("versionName"));
        assertEquals("1.1.0", DiminaSdkHelper.getVersionInfo(APP_ID).getJsAppVersionName());
        // The newer SDK package must be installed as well, with dm-service.js present as a file.
        assertTrue(new File(mina.getSdkBundleDir(), "dm-service.js").isFile());
        // the built-in version it replaced is gone
        assertFalse(packageDir(APP_ID, "1.0.0").exists());
    }

    @Test
    public void corruptDownloadIsRefusedAndBuiltInPackageStays() throws Exception {
        publishNewerApp();
        // damage spoils the published 1.1.0 package on the server, so its check must fail after
        // download.
        packageServer.damage(APP_ID, "1.1.0");
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        DMMina mina = launch(activity, navigator);

        // The launch must fall back to the built-in 1.0.0, leave no 1.1.0 folder behind and still
        // open its one entry page.
        assertEquals(packageDir(APP_ID, "1.0.0") + "/app", mina.getAppBundleDir());
        assertEquals("1.0.0", DiminaSdkHelper.getVersionInfo(APP_ID).getJsAppVersionName());
        assertFalse(packageDir(APP_ID, "1.1.0").exists());
        assertEquals(1, navigator.getPageStack().size());
    }

    @Test
    public void transparentContainerOpensRoutedAppAndClosesWithItsLastPage() throws Exception {
        DiminaTransparentActivity.start(activity, new RouteConfig.Builder().appId(APP_ID).businessId("biz").build());
        // start goes through startActivityForResult, so the intent is read from the result-request
        // record.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        DiminaTransparentActivity container =
                Robolectric.buildActivity(DiminaTransparentActivity.class, started).setup().get();
        long deadline = System.currentTimeMillis() + 10_000;
        // The page fragment is added asynchronously; the loop polls up to 10 s, idling the main
        // looper every 20 ms so posted work can run.
        while (container.getSupportFragmentManager().getFragments().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, container.getSupportFragmentManager().getFragments().size());

        // back from the only page: the page goes and the empty container closes
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.isFinishing());
    }

    @Test
    public void initSetsUpContainerAndRegistersPluginBridges() {
        assertTrue(Dimina.isInitialized());
        // The global config is the Dimina4Di.Config set up by MiniProgramHost.start, carrying the
        // app id "wx-test".
        assertEquals("wx-test", ((Dimina4Di.Config) Dimina.getGlobalConfig()).getWxAppId());
        // Plugin bridges must be registered during init, with the contact bridge among the
        // registered modules.
        assertTrue(DMMessenger.getRegisteredModules().contains(DDContactSubJSBridge.class));
    }

    @Test
    public void builtInBundleIsInstalledAndEntryPageOpensInContainer() throws Exception {
        AtomicReference<DMMina> configReady = new AtomicReference<>();
        // The callback is registered before launch so it cannot miss onAppConfigReady.
        Dimina.registerLaunchLifecycleCallback(new DMLaunchLifecycleManager.LaunchLifecycleCallback() {
            @Override
            public void onAppConfigReady(DMMina mina) {
                configReady.set(mina);
            }
        });
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        DMMina mina = launch(activity, navigator);

        // The callback must see the same DMMina that launch returns.
        assertSame(mina, configReady.get());
        assertTrue(new File(mina.getAppBundleDir(), "pages/index/index.html").isFile());
        assertEquals(1, navigator.getPageStack().size());
        DMPage page = navigator.getCurrentPage().getPage();
        assertEquals("pages/index/index", page.getPath());
        DMWebView webView = (DMWebView) page.getWebViewEngine();
        assertNotNull(webView.getParent());
        ShadowWebView shadowWebView = shadowOf(webView);
        assertTrue(shadowWebView.getLastLoadedUrl().contains("pages/index/index.html"));
        // The second script the JS engine ran, at index 1, must be the app's own app-service.js.
        assertTrue(((DiminaEngine) mina.getJsEngine()).getExecutedSources().get(1).endsWith("app-service.js"));
        // no config lets this page's long press through: the web view keeps it
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
    }

    @Test
    public void pageBridgeCallReachesPluginBridgeModule() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        IPageHost host = navigator.getCurrentPage();
        DMWebView webView = (DMWebView) host.getPage().getWebViewEngine();

        // what the page's JS does: DiminaWebViewBridge.invoke(type, data, handlerId, permission)
        Object bridge = shadowOf(webView).getJavascriptInterface("DiminaWebViewBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, "chooseContact", "{}", "7", "");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DiminaDDContactBridgeSheetActivity.class.getName(), started.getComponent().getClassName());

        // the user backs out of the contact picker: the answer goes back to the calling page
        DiminaDDContactBridgeSheetActivity sheet =
                Robolectric.buildActivity(DiminaDDContactBridgeSheetActivity.class, started).setup().get();
        // The sheet opens the system contact picker for a result; answering RESULT_CANCELED with
        // no data plays the user backing out.
        Intent picker = shadowOf(sheet).getNextStartedActivityForResult().intent;
        shadowOf(sheet).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer must be a DMBridge.onCallback script for handler 7 whose message says the
        // choice was cancelled.
        assertTrue(script, script.startsWith("DMBridge.onCallback(\"7\""));
        assertTrue(script, script.contains("chooseContact cancel"));

        // no app on the phone picks contacts: the page is still answered and the sheet closes
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, "chooseContact", "{}", "8", "");
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(activity).getNextStartedActivity();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a phone with no contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet = Robolectric.buildActivity(DiminaDDContactBridgeSheetActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet must close itself and still answer handler 8.
        assertTrue(sheet.isFinishing());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("DMBridge.onCallback(\"8\""));
    }

    private static byte[] jpeg() throws Exception {
        // An 8 by 6 RGB image with one red pixel, encoded as JPEG, gives the fake camera a small
        // but real picture.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void pageCameraComponentTakesPhotoOfTheCameraPicture() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        DMPage page = navigator.getCurrentPage().getPage();
        DMWebView webView = (DMWebView) page.getWebViewEngine();

        // Inserting a component of type camera with id "cam" and a 120 by 90 size must succeed on
        // callback 1.
        callBridge(webView, "insertCustomComponent", "{\"type\":\"camera\",\"id\":\"cam\",\"width\":120,\"height\":90}", "1");
        assertTrue(awaitCallback(webView, "1").getBoolean("success"));
        Collection<CustomComponent> components = ComponentManager.getComponents(page);
        assertEquals(1, components.size());
        CameraComponent camera = (CameraComponent) components.iterator().next();
        assertTrue(camera.camera instanceof CameraNormalView);
        // The camera view must sit in the web view container's bottom layer.
        assertSame(page.getWebViewContainer().getBottomLayer(), camera.getView().getParent());

        // the camera sees a picture: the photo is that picture, in the mini program's sandbox
        ProcessCameraProvider.INSTANCE.stillImage = jpeg();
        try {
            callBridge(webView, "takePhotoCamera", "{\"quality\":\"high\"}", "2");
            JSONObject result = awaitCallback(webView, "2");
            assertTrue(result.toString(), result.getBoolean("success"));
            String path = result.getString("tempImagePath");
            assertTrue(path, path.startsWith("difile://camera/") && path.endsWith(".jpg"));
            File photo = new File(((CameraNormalView) camera.camera).sandboxHelper.getRootPath(), path.substring("difile://".length()));
            assertTrue(photo.isFile() && photo.length() > 0);
        } finally {
            // Cleared in finally so the next call, and later tests, get no picture.
            ProcessCameraProvider.INSTANCE.stillImage = null;
        }

        // no picture: the call fails and the page is told
        callBridge(webView, "takePhotoCamera", "{}", "3");
        JSONObject failed = awaitCallback(webView, "3");
        // With no picture the call must fail with the message "take photo error".
        assertEquals(false, failed.getBoolean("success"));
        assertEquals("take photo error", failed.getString("errMsg"));

        // the page removes it: the view leaves the page
        callBridge(webView, "removeCustomComponent", "{\"id\":\"cam\"}", "4");
        assertTrue(awaitCallback(webView, "4").getBoolean("success"));
        assertTrue(ComponentManager.getComponents(page).isEmpty());
        // After removal the component list is empty, its view has no parent and its camera
        // provider is null.
        assertEquals(null, camera.camera.getView().getParent());
        // and its camera is released
        assertEquals(null, ((CameraNormalView) camera.camera).cameraProvider);
    }

    @Test
    public void aMultiCodeScannerStartedAgainShowsAndRunsOneNewScanner() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        // The view is built directly on the launched page, without the bridge, so startCamera can
        // be called twice in a row.
        CameraScanMultiCodeView camera = new CameraScanMultiCodeView(activity, activity, navigator.getCurrentPage().getPage());
        camera.startCamera();
        ScanSurfaceView first = (ScanSurfaceView) camera.getView();

        camera.startCamera();
        // one scanner is on screen, it is the one the view runs, and the first one has let go of the camera
        assertEquals(1, camera.getChildCount());
        assertSame(camera.getView(), ((ViewGroup) camera.getChildAt(0)).getChildAt(0));
        // The first scanner's camera manager must be closed, so the two scanners do not both hold
        // the camera.
        assertFalse(first.getCameraManager().isOpen());
        camera.release();
    }

    @Test
    public void unknownComponentTypeIsRefused() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        DMPage page = navigator.getCurrentPage().getPage();
        DMWebView webView = (DMWebView) page.getWebViewEngine();

        // "video" is not a known component type, so the insert must fail on callback 1.
        callBridge(webView, "insertCustomComponent", "{\"type\":\"video\",\"id\":\"v\"}", "1");
        assertEquals(false, awaitCallback(webView, "1").getBoolean("success"));
        // Updating the id that was never inserted must fail too.
        callBridge(webView, "updateCustomComponent", "{\"id\":\"v\",\"x\":3}", "2");
        assertEquals(false, awaitCallback(webView, "2").getBoolean("success"));
        assertTrue(ComponentManager.getComponents(page).isEmpty());
        // A refused insert must not leave a component behind or create the bottom layer.
        assertTrue(!page.getWebViewContainer().hasBottomLayer());
    }

    @Test
    public void shareEntranceOpensSharePanelWithThePagesChannels() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        DMWebView webView = (DMWebView) navigator.getCurrentPage().getPage().getWebViewEngine();

        // One button names a known channel with share data, the other a channel that does not
        // exist; the panel must still open.
        callBridge(webView, "showShareEntrance",
                "{\"buttons\":[{\"type\":\"wechat\",\"name\":\"WeChat\",\"data\":{\"title\":\"Ride\",\"url\":\"https://example.org\"}},"
                        + "{\"type\":\"no-such-channel\"}]}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        ShareFragment panel = null;
        // The panel is found by type among the host activity's fragments; if several were present
        // the last one would be kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareFragment) {
                panel = (ShareFragment) fragment;
            }
        }
        assertNotNull(panel);
    }

    /** A camera frame (YUV, 320x240) showing the bitmap in its middle on white. */
    private static ImageProxy cameraFrame(Bitmap code) {
        // The frame is 320 by 240 and its luma plane starts all white (0xFF).
        final int w = 320, h = 240;
        final byte[] y = new byte[w * h];
        java.util.Arrays.fill(y, (byte) 0xFF);
        for (int r = 0; r < code.getHeight(); r++) {
            for (int c = 0; c < code.getWidth(); c++) {
                // The code is centred: a 180 by 180 code starts at row (240 - 180) / 2 = 30 and
                // column (320 - 180) / 2 = 70, so pixel (c, r) goes to byte (30 + r) * 320 + 70 +
                // c, taking the pixel's low 8 bits as its luma.
                y[((h - code.getHeight()) / 2 + r) * w + (w - code.getWidth()) / 2 + c] = (byte) (code.getPixel(c, r) & 0xFF);
            }
        }
        // Each chroma plane is a quarter of the luma size, 320 * 240 / 4 = 19200 bytes, with row
        // stride 160, filled with 128, the neutral value, so the frame is grey scale.
        final byte[] chroma = new byte[w * h / 4];
        java.util.Arrays.fill(chroma, (byte) 128);
        // Each chroma plane gets its own copy of the array, so the two planes share no buffer.
        final ImageProxy.PlaneProxy[] planes = {plane(y, w), plane(chroma.clone(), w / 2), plane(chroma.clone(), w / 2)};
        return new ImageProxy() {
            public void close() { }
            // 35 is Android's YUV_420_888 image format code, matching the three planes built
            // above.
            public int getFormat() { return 35; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public PlaneProxy[] getPlanes() { return planes; }
            public ImageInfo getImageInfo() {
                return new ImageInfo() {
                    public int getRotationDegrees() { return 0; }
                    public long getTimestamp() { return 0; }
                };
            }
            public Image getImage() { return null; }
        };
    }

    private static ImageProxy.PlaneProxy plane(final byte[] data, final int rowStride) {
        return new ImageProxy.PlaneProxy() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            // ByteBuffer.wrap gives a new buffer at position 0 on each call, so every reader sees
            // the whole plane.
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
        };
    }

    @Test
    public void pageScanCodeOpensScannerAndGetsTheDecodedQrText() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        DMWebView webView = (DMWebView) navigator.getCurrentPage().getPage().getWebViewEngine();
        // Granting CAMERA first lets scanCode open the scanner with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        callBridge(webView, "scanCode", "{}", "1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The QR code is encoded at 180 by 180 pixels, which fits inside the 320 by 240 frame.
        Bitmap code = new BarcodeEncoder().encodeBitmap("https://example.org/ride?id=42", BarcodeFormat.QR_CODE, 180, 180);
        // deliverFrame hands the frame to the scanner's analyser; true means a consumer took it.
        assertTrue(ProcessCameraProvider.getInstance(scan).get().deliverFrame(cameraFrame(code)));
        JSONObject result = awaitCallback(webView, "1");
        assertTrue(result.toString(), result.getBoolean("success"));
        assertEquals("https://example.org/ride?id=42", result.getString("result"));
        // The decoded text must come back as the result of callback 1 and the scan activity must
        // close.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void refusedCameraExplainsOffersSettingsAndCancelsTheScan() throws Exception {
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        DMMina mina = launch(activity, navigator);
        DMWebView webView = (DMWebView) navigator.getCurrentPage().getPage().getWebViewEngine();
        // The provider explains only permission type 1 ("used to scan the ride code") and has no
        // text for other types.
        mina.getConfig().getLaunchConfig().setPermissionDescProvider(type -> type == 1 ? "用于扫描乘车码" : null);

        callBridge(webView, "scanCode", "{}", "1");
        // the reason shows while the system asks
        Dialog desc = ShadowDialog.getLatestDialog();
        assertTrue(desc instanceof DiminaPermissionDescDialog);
        assertTrue(desc.isShowing());
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The permission activity must ask for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);

        // the user refuses and the system will not ask again: the page's API offers the settings
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(desc.isShowing());
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertTrue(rejected.isShowing());
        // The refusal dialog must show the same explanation text the provider gave.
        assertEquals("用于扫描乘车码", ((TextView) rejected.findViewById(R.id.dimina_rejected_permission_desc_content)).getText().toString());
        rejected.findViewById(R.id.dimina_rejected_permission_desc_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming must open the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        JSONObject result = awaitCallback(webView, "1");
        assertFalse(result.getBoolean("success"));
        // The scan must then fail with the message "scan cancelled" (取消扫码).
        assertEquals("取消扫码", result.getString("errMsg"));
    }

    @Test
    public void pageKeyEventCallsHoldTheBackKeyAndCloseAfterTheUnloadAlert() throws Exception {
        DiminaTransparentActivity.start(activity, new RouteConfig.Builder().appId(APP_ID).businessId("biz").build());
        DiminaTransparentActivity container = Robolectric.buildActivity(DiminaTransparentActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The page fragment is added asynchronously, so the loop polls up to 10 s, idling the main
        // looper every 20 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (container.getSupportFragmentManager().getFragments().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IPageHost pageHost = (IPageHost) container.getSupportFragmentManager().getFragments().get(0);
        DMWebView webView = (DMWebView) pageHost.getPage().getWebViewEngine();

        // while the page holds back navigation, the back key does not leave it
        callBridge(webView, "disableBackNavigation", "{\"disable\":true}", "1");
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(container.isFinishing());

        // an empty message asks nothing; a message asks, and confirming closes the mini program
        callBridge(webView, "requestUnloadAlert", "{\"message\":\"\"}", "2");
        // An empty message shows no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        callBridge(webView, "requestUnloadAlert", "{\"message\":\"订单未提交，确定离开？\"}", "3");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert must show the page's own message, "order not submitted, sure to leave?"
        assertEquals("订单未提交，确定离开？", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        alert.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // Confirming must dismiss the alert and finish the container, even though back navigation
        // is still disabled.
        assertTrue(container.isFinishing());
    }

    @Test
    public void internalWebPageShowsItsUrlInTheWebContainerAndEndsWithoutOne() {
        Intent intent = new Intent(activity, FusionWebActivityInternal.class)
                .putExtra(FusionWebActivityInternal.EXTRA_URL, "https://example.org/help.html");
        FusionWebActivityInternal page = Robolectric.buildActivity(FusionWebActivityInternal.class, intent).setup().get();
        // getWebView must return the same web view the page keeps in its field.
        assertSame(page.webView, page.getWebView());
        assertEquals("https://example.org/help.html", shadowOf(page.webView).getLastLoadedUrl());

        FusionWebActivityInternal empty = Robolectric.buildActivity(FusionWebActivityInternal.class,
                new Intent(activity, FusionWebActivityInternal.class).putExtra(FusionWebActivityInternal.EXTRA_URL, "")).setup().get();
        assertTrue(empty.isFinishing());
        // An empty url must end the page with RESULT_CANCELED before any web view is made.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(null, empty.webView);
    }

    @Test
    public void toolboxInputModalAnswersWithWhatTheUserTyped() throws Exception {
        // The toolbox must be initialised before its bridge API can be called.
        StarBox.init(RuntimeEnvironment.getApplication());
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        launch(activity, navigator);
        DMWebView webView = (DMWebView) navigator.getCurrentPage().getPage().getWebViewEngine();

        callBridge(webView, "StarBox.showInputModal",
                "{\"title\":\"备注\",\"editable\":true,\"placeholderText\":\"写点什么\",\"showCancel\":false}", "1");
        Dialog modal = ShadowDialog.getLatestDialog();
        assertTrue(modal.isShowing());
        // showCancel false must hide the cancel button (GONE), not just disable it.
        assertEquals(View.GONE, modal.findViewById(R.id.dialog_cancel_btn).getVisibility());
        EditText input = modal.findViewById(R.id.content_et);
        // placeholderText becomes the input's hint.
        assertEquals("写点什么", input.getHint().toString());
        input.setText("靠边停车");
        modal.findViewById(R.id.dialog_confirm_btn).performClick();
        JSONObject result = awaitCallback(webView, "1");
        assertTrue(result.getBoolean("confirm"));
        // The answer must carry confirm true and the typed text "pull over" (靠边停车), and the modal
        // must close.
        assertEquals("靠边停车", result.getString("content"));
        assertFalse(modal.isShowing());
    }

    @Test
    public void toolboxAsksForOverlayPermissionBeforeFloatingItsIcon() {
        // the device has the system's overlay permission screen
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ManageOverlayPermission";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), settings);
        ShadowSettings.setCanDrawOverlays(false);
        StarBox.show(activity);
        // Without overlay permission the toolbox must open the overlay settings and show a toast
        // instead of floating its icon.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(StarBox.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        StarBox.show(activity);
        // Once overlays are allowed the icon shows, and dismiss hides it again.
        assertTrue(StarBox.isShowing());
        StarBox.dismiss();
        assertFalse(StarBox.isShowing());
    }

    @Test
    public void containerImageServiceLoadsAPictureAtTheAskedSize() throws Exception {
        // An 80 by 40 PNG of one colour is the picture the local server serves.
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            AtomicReference<Bitmap> loaded = new AtomicReference<>();
            Dimina.getGlobalConfig().getImageLoaderService().loadScaledBitmap(activity, server.url("/marker.png").toString(), 30, 20,
                    new ImageLoaderService.FinishBitmapListener() {
                        public void onBitmapReady(Bitmap bitmap) { loaded.set(bitmap); }
                        public void onBitmapFailed() { }
                    });
            long deadline = System.currentTimeMillis() + 10_000;
            // The loader answers asynchronously; the loop polls up to 10 s, idling the main looper
            // every 20 ms.
            while (loaded.get() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(loaded.get());
            assertEquals(30, loaded.get().getWidth());
            // The bitmap must come back at exactly 30 by 20, even though that is not the picture's
            // 2 to 1 ratio (80 by 40).
            assertEquals(20, loaded.get().getHeight());
        } finally {
            // Shutting down in finally frees the port even when an assertion fails.
            server.shutdown();
        }
    }
}
