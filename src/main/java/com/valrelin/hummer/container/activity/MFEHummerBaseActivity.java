/*
 * Hosts a Hummer page inside a fragment that the subclass supplies and that is added to this
 * activity's layout. It supplies the Hummer config and registers the bridge components. It reports
 * JS exceptions, render failures and parameter errors to Raven with app and user info attached.
 * App foreground and background changes are forwarded first to a same-named function on the JS
 * page, then to overridable hooks. Net clients and app ids are handed to process-wide managers.
 */
package com.valrelin.hummer.container.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.HummerRender;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.engine.base.IObjectOperator;
import com.didi.hummer.core.exception.ExceptionCallback;
import com.didi.hummer.devtools.DevToolsConfig;
import com.didi.hummer.register.HummerRegister$$didipay_hummer_bridge;
import com.didi.hummer.register.HummerRegister$$mfe_bridge_hummer;
import com.didi.hummer.register.HummerRegister$$mfe_hummer;
import com.didi.hummer.register.HummerRegister$$mfe_info_hummer;
import com.didi.hummer.trace.DefaultTrackerAdapter;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.AppStateListener;
import com.valrelin.function.container.MFEBaseActivity;
import com.valrelin.function.net.NetClientManger;
import com.valrelin.function.trance.RavenUtils;
import com.valrelin.function.trance.TrackAppIdManger;
import com.valrelin.hummer.R;
import com.valrelin.hummer.container.fragment.MFEHummerBaseFragment;
import com.valrelin.hummer.inter.IHummer;
import com.valrelin.hummer.inter.IMFEAppId;
import com.valrelin.hummer.inter.IMFEConfig;
import com.valrelin.hummer.inter.IMFENetClient;
import com.valrelin.hummer.inter.IMFEPage;
import com.valrelin.hummer.inter.IMFERegist;
import com.valrelin.hummer.view.MFEHummerBaseView;
import com.valrelin.info.MFEContext;

import java.util.HashMap;
import java.util.Map;

public abstract class MFEHummerBaseActivity extends MFEBaseActivity implements
        IHummer,
        IMFEPage,
        IMFERegist,
        IMFEConfig,
        IMFENetClient,
        IMFEAppId {

    private static final String BACKGROUND_REQUEST_TAG = "BACKGROUND_REQUEST_TAG";
    /**
     * Assigned in onCreate, either from the fragment manager after recreation or from
     * createHummerFragment.
     */
    protected MFEHummerBaseFragment mMfeHummerFragment;
    /**
     * Set only in onPageRenderSucceed; until then callHummerMethod does nothing.
     */
    protected HummerContext hummerContext;
    /**
     * Kept so the listener is registered at most once and can be unregistered in onDestroy.
     */
    private AppStateListener appStateListener;

    @Override
    public DevToolsConfig getDevToolsConfig() {
        return null;
    }

    @Override
    public boolean isTestPage() {
        return false;
    }

    @Override
    public String getNamespace() {
        return "";
    }

    /**
     * Together with getAppId, fed into the DefaultTrackerAdapter built in getHummderConfig.
     */
    public String getVersion() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public void onAppEnterForeground() {

    }

    public void onAppEnterBackground() {

    }

    @Override
    public HummerConfig getHummderConfig() {
        // Builds a new config on each call from the current namespace, app id and version.
        return new HummerConfig.Builder()
                .setNamespace(getNamespace())
                .setTrackerAdapter(new DefaultTrackerAdapter(getAppId(), getVersion()))
                .setExceptionCallback(new ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        String ravenId = getRavenId();
                        String eventId = "JsHummerException";
                        // Copied into a HashMap so the info map from MFEContext is left unchanged;
                        // only "uid" is taken from the user info, and it may be null.
                        Map<String, Object> info = new HashMap<>(MFEContext.appInfo());
                        info.put("uid", MFEContext.userInfo().get("uid"));
                        RavenUtils.trackError(ravenId, eventId, e, info);
                    }
                })
                .build();
    }

    @Override
    public HummerContext getHmContext() {
        return mMfeHummerFragment == null ? null : mMfeHummerFragment.getHmContext();
    }

    public HummerRender getHmRender() {
        return mMfeHummerFragment == null ? null : mMfeHummerFragment.getHmRender();
    }

    public MFEHummerBaseView getHummerView() {
        // Not null-checked, so it may only be called after onCreate has assigned the fragment.
        return mMfeHummerFragment.getHummerView();
    }

    public MFEHummerBaseFragment getHummerFragment() {
        return mMfeHummerFragment;
    }

    public View getRootView() {
        return mMfeHummerFragment.getRootView();
    }

    @Override
    public JSContext getJsContext() {
        return getHmContext() == null ? null : getHmContext().getJsContext();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the mfe_activity_hummer_root container, which is used for both
        // the restore lookup and the add.
        setContentView(R.layout.mfe_activity_hummer_base);
        // After a recreation the fragment manager restores the earlier fragment, which is picked
        // up here. The fragment is created and added only when none was restored.
        if (savedInstanceState != null) {
            Object restored = getSupportFragmentManager().findFragmentById(R.id.mfe_activity_hummer_root);
            if (restored instanceof MFEHummerBaseFragment) {
                mMfeHummerFragment = (MFEHummerBaseFragment) restored;
            }
        }
        if (mMfeHummerFragment == null) {
            mMfeHummerFragment = createHummerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mfe_activity_hummer_root, mMfeHummerFragment)
                    .commitAllowingStateLoss();
        }
        addAppStateListener();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the anonymous listener, which holds this
        // activity, is not called after destruction.
        removeAppStateListener();
        super.onDestroy();
    }

    public final void addAppStateListener() {
        if (appStateListener != null) {
            return;
        }
        AppStateListener listener = new AppStateListener() {
            @Override
            public void applicationForegrounded() {
                // The JS page function runs before the Java hook, in both directions.
                callHummerMethod("onAppEnterForeground");
                onAppEnterForeground();
            }

            @Override
            public void applicationBackgrounded() {
                callHummerMethod("onAppEnterBackground");
                onAppEnterBackground();
            }
        };
        appStateListener = listener;
        AnalysisActivityListener.addAppStateListener(listener);
    }

    public final void removeAppStateListener() {
        if (appStateListener != null) {
            AnalysisActivityListener.removeAppStateListener(appStateListener);
            appStateListener = null;
        }
    }

    /**
     * Does nothing if the name is empty, rendering has not succeeded, or the context has no page;
     * arguments are passed through unchanged.
     */
    public void callHummerMethod(String methodName, Object... obj) {
        if (!TextUtils.isEmpty(methodName)) {
            HummerContext hmContext = this.hummerContext;
            if (hmContext != null) {
                IObjectOperator operator = hmContext.getPage();
                if (operator != null) {
                    operator.callFunction(methodName, obj);
                }
            }
        }
    }

    public abstract MFEHummerBaseFragment createHummerFragment();

    @Override
    public void onBackPressed() {
        // The Hummer render handles back first; only when it returns false does the default back
        // behaviour run.
        if (getHmRender() != null && getHmRender().onBack()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void initHummerRegister(HummerContext hummerContext) {
        // Registers four generated component sets into the same context so their components are
        // available to the page.
        HummerRegister$$mfe_bridge_hummer.registerComponents(hummerContext);
        HummerRegister$$mfe_hummer.registerComponents(hummerContext);
        HummerRegister$$mfe_info_hummer.registerComponents(hummerContext);
        HummerRegister$$didipay_hummer_bridge.registerComponents(hummerContext);
    }

    @Override
    public void onEvaluateAfter(HummerContext hmContext, JSValue container) {

    }

    public void registerFunction(HummerContext hmContext, JSValue container) {

    }

    @Override
    public void onPageRenderSucceed(HummerContext hmContext, JSValue container) {
        // Stored before registerFunction so that a subclass override can already use
        // callHummerMethod.
        hummerContext = hmContext;
        registerFunction(hmContext, container);
    }

    @Override
    public void onPageRenderFailed(Exception e) {
        // The payload is app info plus all user entries and the concrete activity class name;
        // onParamError builds the same payload under a different event id.
        String ravenId = getRavenId();
        String eventId = "onPageRenderFailed";
        Map<String, Object> info = new HashMap<>(MFEContext.appInfo());
        info.putAll(MFEContext.userInfo());
        info.put("containerName", getClass().getName());
        RavenUtils.trackError(ravenId, eventId, e, info);
    }

    @Override
    public void onParamError(Exception e) {
        String ravenId = getRavenId();
        String eventId = "onParamError";
        Map<String, Object> info = new HashMap<>(MFEContext.appInfo());
        info.putAll(MFEContext.userInfo());
        info.put("containerName", getClass().getName());
        RavenUtils.trackError(ravenId, eventId, e, info);
    }

    @Override
    public void setClient(String name, HttpRpcClient client) {
        NetClientManger.getInstance().putClient(name, client);
    }

    @Override
    public void removeClient(String name) {
        NetClientManger.getInstance().removeClient(name);
    }


    @Override
    public void setAppId(String name, String appId) {
        TrackAppIdManger.getInstance().putAppId(name, appId);
    }

    @Override
    public void removeAppId(String appId) {
        TrackAppIdManger.getInstance().removeAppId(appId);
    }
}
