/*
 * Hosts the payment web pages and connects page script to native code. Construction sets up the
 * browser settings and a user-agent string with SDK, host-app and business tokens, then installs a
 * page client and a wrapping chrome client. The chrome client passes prompt calls to the JS bridge
 * adapter, which creates export modules through getExportModuleInstance and keeps one instance per
 * class in exportModules. A page-check helper gets calls on the first full load, on back
 * navigation, on detach and on console errors.
 */
package com.didi.didipay.web.hybird;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.util.DidipayCheckWeb;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didi.didipay.web.hybird.config.DidipayWebChromeClient;
import com.didi.didipay.web.hybird.config.DidipayWebViewClient;
import com.didi.onehybrid.container.FusionWebChromeClient;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.valrelin.function.web.MFEWebViewClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DidipayWebView extends FusionWebView implements DidipayHybirdContainer {

    /**
     * Must be assigned before the chrome client is built, because that client reads it once in its
     * constructor.
     */
    public DidipayJSBridgeAdapter jsAdapter;

    /**
     * Cache of export-module instances keyed by class, so each module class is built once per view
     * and then reused.
     */
    public HashMap<Class, Object> exportModules = new HashMap<>();

    /**
     * The user agent as it was before any tokens were added, so refreshUserAgent can rebuild from
     * it without adding the tokens twice.
     */
    public String userAgent;

    public DidipayCheckWeb checkWeb = new DidipayCheckWeb();

    public DidipayWebView(Context context) {
        super(context);
        initSettings();
    }

    public DidipayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    // 配置webSetting
    private void initSettings() {
        final WebSettings settings = getSettings();
        // 启用JS
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The default string is saved here, before any append below changes it.
        userAgent = settings.getUserAgentString();

        final Context context = getContext();
        final StringBuilder uaBuilder = new StringBuilder();
        uaBuilder.append(" DiDiPaySDK/");
        uaBuilder.append("0.8.1");
        // With no context the host package and version can't be read, so only the SDK token is
        // appended.
        if (context == null) {
            settings.setUserAgentString(settings.getUserAgentString() + uaBuilder.toString());
        } else {
            uaBuilder.append(" ");
            uaBuilder.append(WsgSecInfo.packageName(context));
            uaBuilder.append("/");
            uaBuilder.append(WsgSecInfo.appVersionName(context));
            uaBuilder.append(" DiDiPayJSBridge/");
            uaBuilder.append("1.0");
            settings.setUserAgentString(settings.getUserAgentString()+ uaBuilder.toString());
        }

        // Each extra parameter adds " key/value" to the end; for example the map {city=x} appends
        // " city/x".
        final IBizParam bizParam = DidipayAPI.getBizParam();
        if (bizParam != null && bizParam.extraParams() != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry: bizParam.extraParams().entrySet()) {
                sb.append(" ").append(entry.getKey()).append("/").append(entry.getValue());
            }
            settings.setUserAgentString(settings.getUserAgentString() + sb.toString());
        }

        // Created before the chrome client on purpose, since DidipayWebChromeClient copies
        // jsAdapter in its constructor.
        jsAdapter = new DidipayJSBridgeAdapter(this);
        final DidipayWebViewClient webViewClient = new DidipayWebViewClient(this, this);
        // Page events first go to DidipayWebViewClient, which holds a further client as its
        // delegate.
        webViewClient.setDelegateClient(new MFEWebViewClient("1193", new OmegaWebViewClient()));
        setWebViewClient(webViewClient);

        final FusionWebChromeClient chromeClient = new FusionWebChromeClient(this);
        // The wrapper handles prompts, console errors and bridge-script injection, and passes
        // progress events on to the fusion client.
        final DidipayWebChromeClient wrapper = new DidipayWebChromeClient(this);
        wrapper.setChromeClient(chromeClient);
        setWebChromeClient(wrapper);

        checkWeb.init(this);
        checkWeb.setRavenAppId("1193");
    }

    @Override
    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    public Object getExportModuleInstance(Class clazz) {
        // A cache hit returns right away; a miss builds the instance by reflection.
        Object unit = exportModules.get(clazz);

        if (unit == null) {
            try {
                Constructor constructor;

                // This one class is built only with the HybridableContainer constructor.
                if (clazz.getName().equals("com.didi.sdk.fusionbridge.module.FusionBridgeModule")) {
                    constructor = clazz.getConstructor(HybridableContainer.class);
                } else {
                    // Other modules may take either container type; the Didipay-specific
                    // constructor is tried first, then the general one.
                    try {
                        constructor = clazz.getConstructor(DidipayHybirdContainer.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        constructor = clazz.getConstructor(HybridableContainer.class);
                    }
                }

                // The view itself is passed as the container argument, whichever constructor was
                // found.
                unit = constructor.newInstance(DidipayWebView.this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // If construction failed, nothing is cached and null is returned, so the next call for
            // the same class tries again.
            if (unit != null) {
                exportModules.put(clazz, unit);
            }
        }
        return unit;
    }

    @Override
    public DidipayWebView getWebView() {
        return DidipayWebView.this;
    }

    @Override
    public DidipayJSBridgeAdapter getJSAdapter() {
        return jsAdapter;
    }

    /**
     * The page check runs with false before the history step.
     */
    @Override
    public void goBack() {
        checkWeb.lastCheck(false);
        super.goBack();
    }

    public void checkFirstPage() {
        checkWeb.firstCheckWeb();
    }

    /**
     * Detaching from the window runs the page check with true, before the superclass clean-up.
     */
    @Override
    public void onDetachedFromWindow() {
        checkWeb.lastCheck(true);
        super.onDetachedFromWindow();
    }

    public void checkLastPage(boolean buyAbort) {
        checkWeb.lastCheck(buyAbort);
    }

    /**
     * Rebuilds the user agent from the saved base with the package/version and extra tokens only;
     * the SDK and bridge tokens are not added again.
     */
    public void refreshUserAgent() {
        final WebSettings settings = getSettings();
        final Context context = getContext();
        final String sec = context == null ? "" :
                " " + WsgSecInfo.packageName(context) + "/" + WsgSecInfo.appVersionName(context);
        settings.setUserAgentString(userAgent + sec);

        final IBizParam bizParam = DidipayAPI.getBizParam();
        if (bizParam != null && bizParam.extraParams() != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry: bizParam.extraParams().entrySet()) {
                sb.append(" ").append(entry.getKey()).append("/").append(entry.getValue());
            }
            settings.setUserAgentString(userAgent + sec + sb.toString());
        }

        // A new page client with interception turned off replaces the one installed at
        // construction.
        final DidipayWebViewClient webViewClient = new DidipayWebViewClient(this, this);
        webViewClient.setInterceptDisabled(true);
        final MFEWebViewClient mfe = new MFEWebViewClient("1193", new OmegaWebViewClient());
        webViewClient.setDelegateClient(mfe);
        setWebViewClient(webViewClient);

        // A plain fusion chrome client takes the place of the wrapper, so prompt handling, script
        // injection and console-error tracking from DidipayWebChromeClient stop after this call.
        final FusionWebChromeClient chromeClient = new FusionWebChromeClient(this);
        setWebChromeClient(chromeClient);
    }

    public void trackError(String url, String reason) {
        checkWeb.trackError(url, reason);
    }
}
