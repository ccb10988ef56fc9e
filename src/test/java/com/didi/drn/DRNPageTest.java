/*
 * Robolectric tests that open script-UI pages through their router link and check what each page
 * shows and how its script and native code reach each other. Before every test, setUp loads the
 * host router module, initialises the engine and builds a plain launcher activity. open() routes a
 * link from the launcher, reads the intent it started, and builds a DRNActivity from that intent.
 * shown() then reads what that page displays. Bundles are written to temp files by bundle(), load
 * outcomes are collected by Business, and the answer to each native-module call lands in an
 * Answer.
 */
package com.didi.drn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drn.business.delegate.BizProcessResponse;
import com.didi.drn.business.delegate.DRNBusinessDelegate;
import com.didi.drn.business.delegate.LoadResult;
import com.didi.drn.container.DRNActivity;
import com.didi.drn.container.DRNView;
import com.didi.drn.core.DRNInstanceConfig;
import com.didi.drn.exception.interceptor.ExceptionRequest;
import com.didi.drn.exception.interceptor.TraceExceptionInterceptor;
import com.didi.drn.router.adapter.DRNRouterInspector;
import com.didi.drn.util.interceptor.Interceptor;
import com.didi.drn.util.interceptor.Request;
import com.didi.drn.util.interceptor.Response;
import com.didi.drouter.store.RouterStore;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSONArguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Script-UI pages opened through their route, on the runtime stand-in: the test plays the page's
 * script where one would call native modules.
 */
@RunWith(RobolectricTestRunner.class)
public class DRNPageTest {

    /**
     * Keeps the outcome of one native-module call. resolve stores the value and reject stores the
     * code and user info joined by a space, so a second call overwrites the first.
     */
    static class Answer implements Promise {
        Object value;
        String rejected;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            rejected = code + " " + userInfo;
        }
    }

    /**
     * Sorts load outcomes: onLoadComplete appends to loads, resolveLoadResult appends to failures
     * and returns no response object.
     */
    static class Business implements DRNBusinessDelegate {
        final List<LoadResult> loads = new ArrayList<>();
        final List<LoadResult> failures = new ArrayList<>();

        @Override
        public void onLoadComplete(LoadResult loadResult) {
            loads.add(loadResult);
        }

        @Override
        public BizProcessResponse resolveLoadResult(LoadResult loadResult) {
            failures.add(loadResult);
            return null;
        }
    }

    private Activity launcher;

    @Before
    public void setUp() {
        // Runs first in each test, ahead of the engine init and of any routing.
        RouterStore.loadModule("host", true);
        Application app = RuntimeEnvironment.getApplication();
        DRNEngine.init(app);
        // Used only as the context that routes links; the intents it starts are read back with
        // shadowOf(launcher).
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DRNActivity open(String url, DRNBusinessDelegate delegate) throws Exception {
        assertTrue(DRNRouterInspector.routeToDRNPageWithURL(launcher, url, delegate));
        // Drains posted main-thread work so a start the route posts has already happened when
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DRNActivity.class.getName(), intent.getComponent().getClassName());
        DRNActivity page = Robolectric.buildActivity(DRNActivity.class, intent).setup().get();
        // The second drain lets work the new page posts during setup run before the test looks at
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View shown(DRNActivity page) {
        // root_view's first child is the DRNView container, and the container's first child is
        // what the page shows: the React root view or the error view. It is null while the
        // container is empty.
        DRNView container = (DRNView) ((ViewGroup) page.findViewById(R.id.root_view)).getChildAt(0);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    private static File bundle(String name, String text) throws Exception {
        // A temp file ending in .bundle; its path goes url-encoded into drnURLs.
        File file = File.createTempFile(name, ".bundle");
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void pageRendersItsBundleAndItsScriptReachesNativeModules() throws Exception {
        File file = bundle("home", "AppRegistry.registerComponent('Home', () => Home);");
        Business business = new Business();
        // drnURLs names the bundle file and drnPage the component. The extra from=test shows up in
        // initialProps, as checked below.
        DRNActivity page = open("drn://router/page?drnURLs=" + Uri.encode(file.getPath()) + "&drnPage=Home&from=test", business);
        // Answers the local event getCity with "city-" plus the id it receives. The JSONException
        // that put declares is wrapped because the lambda cannot throw checked exceptions.
        page.addLocalEvent("getCity", (params, callback) -> {
            try {
                callback.onResult(new JSONObject().put("city", "city-" + params.optString("id")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        });

        assertTrue(shown(page) instanceof ReactRootView);
        ReactContext script = page.getReactHost().getCurrentReactContext();
        // The context records JS calls in order, and the first is runApplication. Its arguments
        // are the component name and a map that carries the rootTag and initialProps.
        ReactContext.JSCall run = script.getJSCalls().get(0);
        assertEquals("runApplication", run.method);
        assertEquals("Home", run.args[0]);
        ReadableMap params = (ReadableMap) run.args[1];
        int rootTag = params.getInt("rootTag");
        assertEquals("test", params.getMap("initialProps").getString("from"));

        Answer city = new Answer();
        // Plays the script calling RTNUnifyBridge.callNative: rootViewTag selects this page,
        // localEvent names the handler and eventParam is passed to it. So id "010" resolves to
        // city "city-010".
        script.callNativeModule("RTNUnifyBridge", "callNative", "localEvent", JSONArguments.fromJSONObject(new JSONObject()
                .put("rootViewTag", rootTag).put("localEvent", "getCity").put("eventParam", new JSONObject().put("id", "010"))), city);
        assertEquals("city-010", ((ReadableMap) city.value).getString("city"));

        Answer share = new Answer();
        // hideShareEntrance sent with an empty map is answered with errCode -1.
        script.callNativeModule("RTNUnifyBridge", "callNative", "hideShareEntrance", new WritableNativeMap(), share);
        assertEquals(-1, ((ReadableMap) share.value).getInt("errCode"));

        // Native to script: callJSFunction is recorded as the newest JS call. Its event name is
        // DRN_CALL_JS_EVENT, with a map holding localEventName and eventParam.
        page.callJSFunction("refresh", new JSONObject().put("reason", "pull"));
        List<ReactContext.JSCall> calls = script.getJSCalls();
        ReactContext.JSCall event = calls.get(calls.size() - 1);
        assertEquals("DRN_CALL_JS_EVENT", event.args[0]);
        ReadableMap eventMap = (ReadableMap) event.args[1];
        assertEquals("refresh", eventMap.getString("localEventName"));
        assertEquals("pull", eventMap.getMap("eventParam").getString("reason"));

        // The script reports DRN_LIFECYCLE_AFTER_RENDER for this rootTag through postDRNMessage.
        // After that, exactly one successful entry is expected in loads.
        WritableNativeMap rendered = new WritableNativeMap();
        rendered.putString("eventName", "DRN_LIFECYCLE_AFTER_RENDER");
        rendered.putInt("rootTag", rootTag);
        script.callNativeModule("RTNUnifyBridge", "postDRNMessage", "DRN_LIFECYCLE", rendered, new Answer());
        assertEquals(1, business.loads.size());
        assertTrue(business.loads.get(0).getSuccess());

        // Six seconds is long enough for the empty bundle below to turn into the error view. This
        // page reported its render first, so it keeps its root view and records no failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shown(page) instanceof ReactRootView);
        assertTrue(business.failures.isEmpty());
    }

    @Test
    public void pageRecreatedOnRotationShowsItsBundleOnce() throws Exception {
        File file = bundle("home", "AppRegistry.registerComponent('Home', () => Home);");
        // Routed with no business delegate.
        assertTrue(DRNRouterInspector.routeToDRNPageWithURL(launcher,
                "drn://router/page?drnURLs=" + Uri.encode(file.getPath()) + "&drnPage=Home", null));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DRNActivity> controller =
                Robolectric.buildActivity(DRNActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds it again. The assertion that root_view has
        // exactly one child checks that the rebuilt page did not add its container a second time.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DRNActivity page = controller.get();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.root_view)).getChildCount());
        assertTrue(shown(page) instanceof ReactRootView);
    }

    @Test
    public void httpLinkWithDrnFlagOpensThePageWithTheWholeLinkAsItsBundle() throws Exception {
        // An https link carrying drn=1. It holds commas and an already-encoded %2F, which must
        // survive unchanged.
        String url = "https://h5.example/wyc/index.html?drn=1&drnPage=Home&stops=a,b&back=%2Fhome";
        assertTrue(DRNRouterInspector.routeToDRNPageWithURL(launcher, url, null));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The page config travels in the intent as a Serializable extra under DRN_INSTANCE_CONFIG.
        // Its url list is the whole link as its one entry.
        DRNInstanceConfig config = (DRNInstanceConfig) intent.getSerializableExtra("DRN_INSTANCE_CONFIG");
        assertEquals(Collections.singletonList(url), config.url());
    }

    @Test
    public void pageWithoutBundleShowsTheErrorView() throws Exception {
        // Only a drnBundle name is given and no drnURLs. The page shows the default error text
        // with a reload button and never creates a React host.
        DRNActivity page = open("drn://router/page?drnBundle=drn-wyc-favorites&drnPage=app-index", null);

        View error = shown(page);
        assertNotNull(error);
        assertEquals(page.getString(R.string.rn_error_text_default),
                ((TextView) error.findViewById(R.id.rn_error_text)).getText().toString());
        assertNotNull(error.findViewById(R.id.rn_error_reload));
        assertNull(page.getReactHost());
    }

    @Test
    public void bundleThatFailsToLoadEndsInTheErrorViewWhenRenderTimesOut() throws Exception {
        // Holds only whitespace, so it registers no component.
        File empty = bundle("empty", "  \n");
        Business business = new Business();
        DRNActivity page = open("drn://router/page?drnURLs=" + Uri.encode(empty.getPath()) + "&drnPage=Home", business);
        // Right after opening, the root view is shown even though nothing will render in it.
        assertTrue(shown(page) instanceof ReactRootView);

        // After six seconds without a render report, the error view with reload replaces it.
        // Exactly one failure with success false and error code -2000 is recorded, and no load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        View error = shown(page);
        assertNotNull(error.findViewById(R.id.rn_error_reload));
        assertEquals(1, business.failures.size());
        assertFalse(business.failures.get(0).getSuccess());
        assertEquals("-2000", business.failures.get(0).getErrorCode());
        assertTrue(business.loads.isEmpty());
    }

    @Test
    public void fatalErrorReportedOffTheMainThreadLetsTheBusinessDowngradeAndFinishThePage() throws Exception {
        File file = bundle("home", "AppRegistry.registerComponent('Home', () => Home);");
        // Still records the failure through super, then answers with a business downgrade.
        Business business = new Business() {
            @Override
            public BizProcessResponse resolveLoadResult(LoadResult loadResult) {
                super.resolveLoadResult(loadResult);
                return new BizProcessResponse().setBizDownGrade(true);
            }
        };
        DRNActivity page = open("drn://router/page?drnURLs=" + Uri.encode(file.getPath()) + "&drnPage=Home", business);
        DRNView container = (DRNView) ((ViewGroup) page.findViewById(R.id.root_view)).getChildAt(0);
        // A fatal exception report (isFatal true) tied to this page's container.
        Request<ExceptionRequest> request = new Request<>(new ExceptionRequest(new RuntimeException("boom"), container,
                new JSONObject().put("isFatal", true)));
        // Hands back the request, and proceed always answers true. So the false result asserted
        // below did not come from proceed.
        Interceptor.Chain<Boolean, ExceptionRequest> chain = new Interceptor.Chain<Boolean, ExceptionRequest>() {
            @Override
            public Request<ExceptionRequest> request() {
                return request;
            }

            @Override
            public Response<Boolean> proceed(Request<ExceptionRequest> next) {
                return new Response<>(true);
            }
        };
        List<Response<Boolean>> answer = new ArrayList<>();
        // intercept runs on its own thread, as it would on a script thread; the list receives its
        // response.
        Thread scriptThread = new Thread(() -> answer.add(new TraceExceptionInterceptor().intercept(chain)));
        scriptThread.start();
        // The main looper is drained while the thread lives. If the interceptor waits on
        // main-thread work, that work can still run. join(10) polls the thread in 10 ms steps.
        while (scriptThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            scriptThread.join(10);
        }

        // The interceptor answers false, passes the failure to the business once, and the
        // downgrade leaves the page finishing.
        assertFalse(answer.get(0).getResult());
        assertEquals(1, business.failures.size());
        assertTrue(page.isFinishing());
    }
}
