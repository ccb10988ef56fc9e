/*
 * Accepts an incoming deep-link intent, lets an optional before-processor consume it, and
 * otherwise routes its URI through DRouter before running the end processor and finishing. When a
 * "webx" launch service is loaded, the link is first offered to it and may be swapped for a native
 * link, a wrapped H5 page, or a home-page fallback. onCreate hands doCreate to
 * OkPrivacy.submitTask instead of calling it directly. Static fields record when dispatch began
 * and whether the activity was created, for other code to read through the static getters.
 */
package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didiglobal.privacy.OkPrivacy;

import java.util.concurrent.atomic.AtomicBoolean;

public class SchemeDispatcherActivity extends Activity {
    /**
     * The two start times stay -1 until doCreate runs; isFirstCreate turns true on the first
     * onCreate and nothing here resets it.
     */
    private static Logger log = LoggerFactory.getLogger("Scheme-Dispatcher");
    private static long schemeDispatcherStartTime = -1;
    private static long schemeDispatcherStartTimeStamp = -1;
    private static AtomicBoolean isFirstCreate = new AtomicBoolean(false);

    /**
     * Filled by the launch data provider in handleSchema and merged into the router request; if no
     * provider is loaded, it keeps any earlier value.
     */
    private Bundle launchExtra = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate");
        isFirstCreate.compareAndSet(false, true);
        OkPrivacy.INSTANCE.init(this);

        // doCreate runs as an OkPrivacy task, so the start times it records reflect when that task
        // runs, not when onCreate ran.
        OkPrivacy.INSTANCE.submitTask(
                "SchemeDispatcherActivity.onCreate->doCreate",
                this::doCreate);
    }

    private void doCreate() {
        // Wall-clock time and elapsedRealtime are kept side by side; only the second is unaffected
        // by clock changes.
        schemeDispatcherStartTime = System.currentTimeMillis();
        schemeDispatcherStartTimeStamp = SystemClock.elapsedRealtime();

        try {
            final Intent intent = getIntent();

            // A before-processor returning true consumes the intent, so the activity finishes
            // without routing or calling the end processor.
            if (null == intent || interceptorScheme(intent)) {
                finish();
                return;
            }

            if (null == intent.getData()) {
                finish();
                return;
            }

            final String schemeStr = intent.getData().toString();
            // Without a webx service, the original data URI is routed unchanged.
            IWebxLaunchService service = ServiceLoader.load(IWebxLaunchService.class, "webx").get();
            if (null == service) {
                handleSchema(intent, schemeStr);
            } else {
                String refer = "";
                if (getReferrer() != null) {
                    refer = getReferrer().getHost();
                }

                // A null referrer host counts as matched, so the second switchScheme argument is
                // true only when a referrer host differs, ignoring case, from the packageName value.
                boolean isMatchedHost = refer == null || refer.equalsIgnoreCase(WsgSecInfo.packageName(SchemeDispatcherActivity.this));

                log.info("--> webx pre start, original scheme = " + schemeStr);
                final IWebxLaunchService launchService = service;
                // The callback either supplies replacement links or signals that the original
                // scheme should be routed as is.
                service.switchScheme(schemeStr, !isMatchedHost, new IWebxLaunchService.IResult() {
                    @Override
                    public void onWebxCallback(String nativeUrl, String h5Url) {
                        handleSwitchResult(intent, nativeUrl, h5Url, launchService, schemeStr);
                    }

                    @Override
                    public void onOriginalCallback() {
                        log.info("--> webx no need convert.");
                        handleSchema(intent, schemeStr);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception finishes the activity without routing and without endScheme.
            log.error("--> catch Exception::" + e.getLocalizedMessage());
            finish();
        }
    }

    public static boolean isSchemeDispatcherActivityCreated() {
        return isFirstCreate.get();
    }

    public static long getSchemeDispatcherStartTime() {
        return schemeDispatcherStartTime;
    }

    /**
     * @return SystemClock.elapsedRealtime at the start of the dispatch
     */
    public static long getSchemeDispatcherStartTimeStamp() {
        return schemeDispatcherStartTimeStamp;
    }

    /**
     * Returns false when no IBeforeProcessor is loaded, so dispatch continues.
     */
    private boolean interceptorScheme(Intent intent) {
        IBeforeProcessor processor = ServiceLoader.load(IBeforeProcessor.class).get();
        if (processor != null) {
            return processor.interceptor(this, intent);
        } else {
            return false;
        }
    }

    private void handleSwitchResult(Intent it, final String nativeUrl, final String h5Url, final IWebxLaunchService launchService, final String orginLauncherUrl) {
        log.info("--> webx result, nativeLink = " + nativeUrl);
        log.info("--> webx result, h5Link = " + h5Url);
        // A native link wins over an H5 link. An H5 link is percent-encoded, so characters such as
        // '/', '?' and '&' stay inside the single url parameter of the web router page.
        if (!TextUtils.isEmpty(nativeUrl)) {
            it.setData(Uri.parse(nativeUrl));
        } else if (!TextUtils.isEmpty(h5Url)) {
            String url = String.format("OneTravel://router/page/web?url=%1$s", Uri.encode(h5Url));
            log.info("--> webx switch h5Url = " + url);
            it.setData(Uri.parse(url));
        } else {
            handleFail(it, launchService, orginLauncherUrl);
            return;
        }
        handleSchema(it, orginLauncherUrl);
    }

    private void handleFail(Intent it, final IWebxLaunchService launchService, final String orginLauncherUrl) {
        // If the main activity is already running, the failed switch just ends without routing.
        // Otherwise the home-page scheme replaces the data when it is non-empty; if it is empty,
        // the original data is routed.
        if (ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            log.info("--> isMainActivityRunning...");
            endScheme(it);
            finish();
        } else {
            log.info("--> is not MainActivityRunning...");
            String homePageScheme = launchService.getHomePageScheme();
            if (!TextUtils.isEmpty(homePageScheme)) {
                it.setData(Uri.parse(homePageScheme));
            }
            handleSchema(it, orginLauncherUrl);
        }
    }

    private void endScheme(Intent it) {
        ((IEndProcessor) ServiceLoader.load(IEndProcessor.class).get()).process(this, it);
    }

    /**
     * Routes whatever URI the intent now holds, which may have been rewritten, while
     * orginLauncherUrl carries the untouched link as the origin_launch_url extra.
     */
    private void handleSchema(Intent it, String orginLauncherUrl) {
        String refer = "";
        if (getReferrer() != null) {
            refer = getReferrer().getHost();
        }

        ISchemeLaunchDataProvider dataProvider = ServiceLoader.load(ISchemeLaunchDataProvider.class, "scheme_launch").get();
        if (dataProvider != null) {
            launchExtra = dataProvider.offerSchemeLaunchExtraData(this);
        }
        log.info("--> referrer.host = " + refer);
        Request request = DRouter.buildRequest(it.getData().toString())
                .putExtra("DRouter_start_activity_with_default_scheme_host", "onetravel://router")
                .putExtra("DRouter_start_fragment_new_instance", false)
                .putExtra("DRouter_start_view_new_instance", false)
                .putExtra("referrer_host", refer)
                .putExtra("origin_launch_url", orginLauncherUrl);
        // Provider extras are added after the fixed extras.
        if (launchExtra != null) {
            request.putExtras(launchExtra);
        }

        request.start(this, new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                // The router result is forwarded only when an ISchemeDispatcherResult service is
                // registered.
                ISchemeDispatcherResult schemeResult = DRouter.loadService(ISchemeDispatcherResult.class).getService();
                if (schemeResult != null) {
                    schemeResult.onResult(result);
                }
            }
        });
        // endScheme and finish run right after start returns; they do not wait for onResult.
        endScheme(it);
        finish();
    }
}
