/*
 * A web page activity built on PayFusionWebActivity that forwards its lifecycle, activity results
 * and JS bridge calls to one pluggable page proxy. In onCreate it chooses the proxy from the
 * service providers registered for AbsPlatformWebPageProxy by matching the class name in the
 * "proxy_class" intent extra. It then puts a WebModel built from the "url" and "title" extras back
 * into the intent, attaches the proxy, runs the parent's onCreate, and registers the proxy's JS
 * functions on the bridge module. Most lifecycle overrides call the parent first and then the
 * proxy when one was found.
 */
package com.didi.universal.pay.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.commoninterfacelib.ServiceProviderManager;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPageProxy;
import com.didi.payment.base.view.webview.PayFusionWebActivity;
import com.didi.payment.base.view.webview.WebModel;
import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WebProxyActivity extends PayFusionWebActivity implements IPlatformWebPageProxy {

    /**
     * Set once by initProxy and null when no provider matches; every forward below checks it and
     * is skipped in that case.
     */
    public AbsPlatformWebPageProxy proxy;

    /**
     * Asks the shared ServiceProviderManager for the providers registered for
     * AbsPlatformWebPageProxy; a null result is handled by initProxy.
     */
    private Iterator<AbsPlatformWebPageProxy> createProxyIterator() {
        return ServiceProviderManager.getInstance().getServiceProviders(AbsPlatformWebPageProxy.class);
    }

    // Picks the registered proxy whose class name matches the "proxy_class" extra.
    private void initProxy() {
        // Searches only while no proxy is set; the first provider whose class name matches wins,
        // and the loop stops.
        if (proxy == null) {
            Iterator<AbsPlatformWebPageProxy> iterator = createProxyIterator();
            if (iterator == null)
                return;
            while (iterator.hasNext()) {
                AbsPlatformWebPageProxy temp = iterator.next();
                String proxyClass = null;
                try {
                    // The extra is read again for each candidate, and a failed read leaves
                    // proxyClass null.
                    proxyClass = getIntent().getStringExtra("proxy_class");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // TextUtils.equals accepts nulls, so a missing extra matches no provider (null
                // against any class name is false) and proxy stays null.
                if (TextUtils.equals(proxyClass, temp.getClass().getName())) {
                    proxy = temp;
                    break;
                }
            }
        }
    }

    /**
     * Skipped without a proxy, so the model is only put into the intent when a matching proxy
     * exists.
     */
    private void fillWebModel() {
        if (proxy != null) {
            WebModel model = new WebModel();
            try {
                model.url = getIntent().getStringExtra("url");
                model.title = getIntent().getStringExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if reading the extras threw, so the stored model may hold a null url or
            // title.
            getIntent().putExtra("WEB_MODEL", model);
        }
    }

    /**
     * The activity adds no JS functions of its own; the proxy's functions are registered in
     * onCreate instead.
     */
    @Override
    public HashMap<String, JsExeCallBack> getJsFunctions() {
        return new HashMap<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * No parent method is called here; the activity is only handed to the proxy.
     */
    @Override
    public void onAttach(Activity activity) {
        if (proxy != null) {
            proxy.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: fillWebModel and onAttach do nothing until initProxy has set the
        // proxy, and all three run before super.onCreate so the intent already holds the model
        // when the parent starts.
        initProxy();
        fillWebModel();
        onAttach(this);
        super.onCreate(savedInstanceState);
        if (proxy != null) {
            // Each entry is wrapped in a ProxyFunction under the same name; if the parent has no
            // bridge module, no function is registered.
            HashMap<String, JsExeCallBack> map = proxy.getJsFunctions();
            if (map != null) {
                for (String key : map.keySet()) {
                    JsExeCallBack cu = map.get(key);
                    if (getBridgeModule() != null) {
                        getBridgeModule().addFunction(key, new ProxyFunction(key, cu));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.onDestroy();
        }
    }

    @Override
    public void onFinish() {
        // Finishes through the parent's finish(), then tells the proxy.
        super.finish();
        if (proxy != null) {
            proxy.onFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.onPause();
        }
    }

    @Override
    public void onReStart() {
        // The proxy interface spells this onReStart; it calls the platform's onRestart.
        super.onRestart();
        if (proxy != null) {
            proxy.onReStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (proxy != null) {
            proxy.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (proxy != null) {
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (proxy != null) {
            proxy.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.onStop();
        }
    }

    /**
     * Bridge function that passes the JS call's name and argument object to the proxy's callback.
     */
    public class ProxyFunction extends FusionBridgeModule.Function {

        public String functionName;

        public JsExeCallBack callback;

        public ProxyFunction(String f, JsExeCallBack c) {
            functionName = f;
            callback = c;
        }

        @Override
        public JSONObject execute(JSONObject object) {
            if (callback != null) {
                callback.onExecute(functionName, object);
            }
            // Always returns null, so the JS side gets no result object from this function; a null
            // callback makes the call a no-op.
            return null;
        }
    }
}
