package com.didi.express.ps_foundation.fusionbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.privacy.PrivacyServiceTest;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebFragmentGen2;
import com.didi.express.ps_foundation.webview.WebViewModel;
import com.didi.express.ps_foundation.webview.other.view.PicturePreviewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The foundation's web page as its route opens it: the page's url loads in the web view, and a
 * bridge call the page makes (fusion://invokeNative) reaches the registered DidiBridgeAdapter
 * module and is answered in the page through Fusion.callbackJS.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionWebActivityTest {

    @After
    public void tearDown() {
        // Cleared so the signed-in login set by some tests does not carry over into tests that set
        // none.
        LoginProxy.getInstance().loginImpl = null;
    }

    @Test
    public void pageCallReachesTheBridgeModuleAndIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A signed-in login implementation is installed before Fusion and the page are set up.
        LoginProxy.getInstance().setLoginImpl(PrivacyServiceTest.SignedIn.class);
        FusionInitializer.init(app); // as PulsarApplication.initFusion does it
        String url = "http://127.0.0.1/help/index.html";
        FusionWebActivity activity = Robolectric.buildActivity(FusionWebActivity.class,
                new Intent(app, FusionWebActivity.class).putExtra("url", url)).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The loaded url need only begin with the given url; on failure, the message shows the
        // actual one.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(url));

        // arguments is url-encoded "[{}]", and callback_id 7 returns as the first argument of the
        // answer.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=DidiBridgeAdapter&method=getUserInfo&arguments=%5B%7B%7D%5D&callback_id=7");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        String answer = shadowOf(web).getLastLoadedUrl();
        // The answer is a javascript url that calls Fusion.callbackJS with the callback id quoted
        // as a string and an array starting with an object.
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('7', [{"));
        assertTrue(answer, answer.contains("\"phone\":\"13800138000\""));

        // the page's image browser opens the picture preview at the asked picture
        String pictures = "[\"file:///a.png\",\"file:///b.png\",\"file:///c.png\"]";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fusion://invokeNative?module=ImageBrowser&method=showImageBrowser&arguments="
                + Uri.encode("[" + new JSONObject().put("imageURLs", pictures).put("index", 1) + "]"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        PicturePreviewActivity page = Robolectric.buildActivity(PicturePreviewActivity.class, preview).setup().get();
        // Three urls give three pages. Index 1 selects page 1, and the title counts from one, so
        // it reads "2/3".
        assertEquals(3, page.viewPager.getAdapter().getCount());
        assertEquals(1, page.viewPager.getCurrentItem());
        assertEquals("2/3", page.titleBar.getMiddleTv().getText().toString());
    }

    @Test
    public void aCancelledContactPickIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginProxy.getInstance().setLoginImpl(PrivacyServiceTest.SignedIn.class);
        FusionInitializer.init(app);
        FusionWebActivity activity = Robolectric.buildActivity(FusionWebActivity.class,
                new Intent(app, FusionWebActivity.class).putExtra("url", "http://127.0.0.1/help/index.html")).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=DidiBridgeAdapter&method=openAddressBook&arguments=%5B%7B%7D%5D&callback_id=8");
        shadowOf(Looper.getMainLooper()).idle();
        // openAddressBook starts an ACTION_PICK activity for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // A cancel with no data is answered with err_code -1 under callback id 8.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('8', [{"));
        assertTrue(answer, answer.contains("\"err_code\":-1"));
    }

    @Test
    public void verifyCallWithoutProductLineIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No login implementation is set in this test.
        FusionInitializer.init(app);
        FusionWebActivity activity = Robolectric.buildActivity(FusionWebActivity.class,
                new Intent(app, FusionWebActivity.class).putExtra("url", "http://localhost/pay/verify.html")).setup().get();
        WebView web = activity.findViewById(R.id.web_view);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=DidiBridgeAdapter&method=openVerifyComponent&arguments=%5B%7B%7D%5D&callback_id=9");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('9', [{"));
        // The verify call is answered with ret 0 under callback id 9.
        assertTrue(answer, answer.contains("\"ret\":0"));
    }

    @Test
    public void closingThePageWhileRecordingLetsTheScreenGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so startRecord can begin; the latest wake lock is held while recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FusionInitializer.init(app);
        ActivityController<FusionWebActivity> page = Robolectric.buildActivity(FusionWebActivity.class,
                new Intent(app, FusionWebActivity.class).putExtra("url", "http://127.0.0.1/help/index.html")).setup();
        WebView web = page.get().findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=DidiBridgeAdapter&method=startRecord&arguments=%5B%7B%7D%5D&callback_id=10");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The page is paused, stopped and destroyed without a call to stop the recording, and the
        // wake lock must no longer be held afterwards.
        page.pause().stop().destroy(); // the user leaves the page before the recording ends
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPageAskingForTopPaddingGetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FusionInitializer.init(app);
        WebViewModel model = new WebViewModel();
        model.url = "http://127.0.0.1/help/index.html";
        // With isNeedTopPadding set, the fragment's root view gets the status bar height as its
        // top padding. The height is first asserted positive so the equality check means
        // something.
        model.isNeedTopPadding = true;
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model)).setup().get();
        WebFragmentGen2 page = (WebFragmentGen2) activity.getSupportFragmentManager().findFragmentById(R.id.web_container_main_layout);
        assertTrue(AppUtils.getStatusBarHeight(activity) > 0);
        assertEquals(AppUtils.getStatusBarHeight(activity), page.getRootView().getPaddingTop());
    }
}
