/*
 * Checks PrivacyService against a MockWebServer: fetching the agreement pop list, signing a
 * document and keeping the signed model in PrivacyStore, and how an error is delivered when a
 * response body is cut off. setUp wires PulsarContext, a signed-in login implementation, the
 * server's URL as the base URL, and an IConfig whose values show up as request parameters.
 * tearDown clears the store and the login implementation so no state carries over. MockWebServer
 * answers requests in the order responses were queued, so each test queues every response before
 * calling the service.
 */
package com.didi.express.ps_foundation.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.didi.express.ps_foundation.core.DataProvider;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.login.ILogin;
import com.didi.express.ps_foundation.login.LoginListener;
import com.didi.express.ps_foundation.login.LoginOutListener;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData;
import com.didi.express.ps_foundation.privacy.net.IConfig;
import com.didi.express.ps_foundation.privacy.net.PrivacyEnv;
import com.didi.express.ps_foundation.privacy.net.PrivacyService;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The agreement list is fetched from the privacy server, and signing one is stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceTest {

    /**
     * A new server for each test; its root URL becomes the privacy base URL in setUp.
     */
    private MockWebServer server;

    /** The host's signed-in user, as the login SDK would report it. */
    public static class SignedIn implements ILogin {
        @Override public String getLoginSource() { return ""; }
        @Override public String getUid3() { return "42"; }
        @Override public String getToken4() { return "tk"; }
        @Override public boolean verifyLogin(VerifyListener verifyListener) { return true; }
        @Override public void goLogin(Context context) { }
        @Override public void removeLoginOutListener2(LoginOutListener l) { }
        @Override public void addLoginOutListener2(LoginOutListener l) { }
        @Override public void addLoginListener3(LoginListener l) { }
        @Override public void loginOut3() { }
        @Override public boolean isLogin() { return true; }
        @Override public int setHalfLoginConfig(boolean enable, String url) { return 0; }
        @Override public void removeLoginListener2(LoginListener l) { }
        @Override public String name() { return "13800138000"; }
        @Override public String phone() { return "13800138000"; }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PulsarContext.init(app, new DataProvider() {
            @Override public double getLat() { return 0; }
            @Override public double getLng() { return 0; }
            @Override public String getToken() { return "tk"; }
            @Override public String getUid() { return "42"; }
            @Override public String phone() { return ""; }
            @Override public String getLoginSource() { return ""; }
            @Override public int getEnv() { return 2; }
            @Override public String getPlatform() { return "android"; }
            @Override public boolean isDebug() { return true; }
        });
        LoginProxy.getInstance().setLoginImpl(SignedIn.class);
        // url("/") ends in a slash, so request paths such as /api/privacy/app/popList are added to
        // the server root.
        PrivacyService.INSTANCE.setOverrideBaseUrl(server.url("/").toString());
        PrivacyService.INSTANCE.setConfig(new IConfig() {
            @Override public PrivacyEnv getEnv() { return PrivacyEnv.DEBUG; }
            @Override public String getAppKey() { return "app_key"; }
            @Override public String getAppVersion() { return "1.0"; }
            // The test expects this platform type to be sent as the "appid" query parameter,
            // 121449, and the app key as "caller".
            @Override public int getPlatformType() { return 121449; }
            @Override public String getLang() { return "zh-CN"; }
            @Override public String getToken() { return "tk"; }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the store stops a document signed in one test from being found by loadModel in
        // another; the login implementation is reset to null directly.
        PrivacyStore.INSTANCE.clearAll();
        LoginProxy.getInstance().loginImpl = null;
        server.shutdown();
    }

    /**
     * Polls for up to five seconds, idling the main looper and sleeping 20 ms between checks,
     * because callbacks and store writes land asynchronously.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchesAgreementsAndStoresTheSignedOne() throws Exception {
        // The first response is the list: scene "login" maps to doc 123, and that doc has status
        // 0. The second is the sign reply with errno 0, served to the next request.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"scene_map\":{\"login\":123},"
                + "\"doc_map\":{\"123\":{\"doc_id\":123,\"title\":\"Privacy\",\"status\":0}}}}"));
        server.enqueue(new MockResponse().setBody("{\"errno\":0}"));

        // A one-element array holds the result, since the anonymous callback can only write
        // through an effectively final reference.
        final AgreementUpdateData[] got = new AgreementUpdateData[1];
        PrivacyService.INSTANCE.fetchPopList(AgreementUpdateData.class, new PrivacyService.CallBack<AgreementUpdateData>() {
            @Override public void onSuccess(AgreementUpdateData result) { got[0] = result; }
            @Override public void onError(String errorMessage) { }
        });
        waitFor(() -> got[0] != null);

        // takeRequest returns requests in arrival order, so this is the list request and the later
        // one is the sign request.
        RecordedRequest list = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/privacy/app/popList", list.getRequestUrl().encodedPath());
        assertEquals("121449", list.getRequestUrl().queryParameter("appid"));
        assertEquals("tk", list.getRequestUrl().queryParameter("token"));
        assertEquals("app_key", list.getRequestUrl().queryParameter("caller"));
        AgreementUpdateData.Data.DocData doc = got[0].data.doc_map.get("123");
        assertNotNull(doc);
        assertEquals(123L, doc.doc_id);
        // The scene is set on the doc by hand, because the list response gives it only in
        // scene_map and not on the doc that signDoc sends.
        doc.scene = "login";

        PrivacyService.INSTANCE.signDoc(doc);
        // signDoc gives nothing back, so the test waits for the store to hold doc "123" as its
        // sign of completion.
        waitFor(() -> PrivacyStore.INSTANCE.loadModel("123") != null);

        RecordedRequest sign = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", sign.getMethod());
        assertEquals("/api/privacy/app/sign", sign.getRequestUrl().encodedPath());
        String body = sign.getBody().readUtf8();
        // The body is form-encoded; checking each field with contains keeps the test independent
        // of field order.
        assertTrue(body, body.contains("doc_id=123") && body.contains("scene=login") && body.contains("token=tk"));
        AgreementUpdateData.Data.DocData stored = PrivacyStore.INSTANCE.loadModel("123");
        // After a successful sign the stored model moves from status 0 in the list to status 1,
        // with nativeSignStatus 2, and the scene set above lets findBySceneName find it.
        assertEquals(1, stored.status);
        assertEquals(2, stored.nativeSignStatus);
        assertEquals("login", PrivacyStore.INSTANCE.findBySceneName("login").scene);
    }

    @Test
    public void aListCutOffMidBodyIsReportedOnTheMainThread() throws Exception {
        // Padding the JSON with 4096 characters gives a body long enough for the socket policy to
        // cut off partway through, after the headers have arrived.
        StringBuilder body = new StringBuilder("{\"errno\":0,\"data\":{\"doc_map\":{}},\"pad\":\"");
        for (int i = 0; i < 4096; i++) body.append('x');
        server.enqueue(new MockResponse().setBody(body.append("\"}").toString())
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        // Stays null until onError runs, then records whether it ran on the main looper's thread;
        // a call to onSuccess would leave it null and the wait would time out.
        final Boolean[] errorOnMainThread = new Boolean[1];
        PrivacyService.INSTANCE.fetchPopList(AgreementUpdateData.class, new PrivacyService.CallBack<AgreementUpdateData>() {
            @Override public void onSuccess(AgreementUpdateData result) { }
            @Override public void onError(String errorMessage) {
                errorOnMainThread[0] = Looper.getMainLooper().isCurrentThread();
            }
        });
        waitFor(() -> errorOnMainThread[0] != null);

        assertTrue(errorOnMainThread[0]);
    }
}
