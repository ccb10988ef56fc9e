package com.didi.dimina.container;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.jsengine.DiminaEngine;
import com.didi.dimina.container.jsengine.EngineType;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.mina.DMMinaPool;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.secondparty.DMConfig4Di;
import com.didi.dimina.container.secondparty.Dimina4Di;
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy;
import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.didi.dimina.container.secondparty.route.RouteParseManager;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.dimina.webview.dmwebview.DMWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The built-in mini program as the tests start it: the container inited as the app's Application
 * does it, an activity holding the pages, the launch as the app's container activity does it, and
 * the page's own bridge calls.
 */
public final class MiniProgramHost {
    public static final String BUNDLE = "dimina/bundle/dd8a9edfa385c38808";
    public static final String APP_ID = "dd8a9edfa385c38808";
    public static final int CONTAINER_ID = 0x7f0f0001;
    private static final long TIMEOUT_MS = 30_000;

    private MiniProgramHost() {
    }

    /** Inits the container as the app's Application does; answers an activity with the pages' container view. */
    public static FragmentActivity start() {
        Dimina4Di.Config config = new Dimina4Di.Config();
        config.setApplication(RuntimeEnvironment.getApplication());
        config.setDebug(false);
        config.setLogEnabled(false);
        config.setFileProvider("test.fileprovider");
        config.setWxAppId("wx-test");
        Dimina4Di.init(config);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        return activity;
    }

    /** Launches the built-in mini program into the navigator and waits for its first page. */
    public static DMMina launch(FragmentActivity activity, DefaultDMNavigator navigator) throws InterruptedException {
        DMConfig4Di config = RouteParseManager.createConfig(activity, new RouteConfig.Builder().appId(APP_ID).businessId("biz").build());
        config.getLaunchConfig().setBundleManagerStrategy(new ReleaseBundleMangerStrategy(BUNDLE));
        config.getLaunchConfig().setEngineType(EngineType.V8_ENGINE);
        config.getLaunchConfig().setEngineFactory(new DMConfig.EngineFactory() {
            @Override
            public WebViewEngine createWebViewEngine(Activity a) {
                return new DMWebView(activity);
            }

            @Override
            public JSEngine createJSEngine() {
                return new DiminaEngine(true);
            }

            @Override
            public void chooseEngineType(IDMCommonAction<EngineType> callBack) {
                callBack.callback(EngineType.V8_ENGINE);
            }
        });
        DMMina mina = DMMinaPool.create(activity, config);
        mina.launch(navigator);
        // the install runs on the container's pool, its result comes back on the main thread
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (navigator.getPageStack().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return mina;
    }

    /** What the page's JS does: DiminaWebViewBridge.invoke(type, data, handlerId, permission). */
    public static void callBridge(DMWebView webView, String type, String data, String handlerId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("DiminaWebViewBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, type, data, handlerId, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page to get the answer of a bridge call; answers its result object. */
    public static JSONObject awaitCallback(DMWebView webView, String handlerId) throws Exception {
        String prefix = "DMBridge.onCallback(\"" + handlerId + "\", ";
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        while ((script == null || !script.startsWith(prefix)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertNotNull("no answer for " + handlerId, script);
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }
}
