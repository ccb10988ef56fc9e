/*
 * Base Hummer layout that can be embedded as a view: its constructor registers a shared HTTPS
 * client, builds a UPHMManager around itself and initializes error reporting. Window attachment
 * drives the page lifecycle, calling willAppear on attach, then didComplete and destruction of the
 * Hummer context on detach. Scripts run through the manager, and once one succeeds the view
 * becomes the notify callback, logging each notification before handing it to onNotifyData.
 * Subclasses supply onNotifyData.
 */
package com.didi.payment.hummer.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.ILifecycle;
import com.didi.payment.base.lifecycle.LifecycleOwner;
import com.didi.payment.base.router.impl.RouterFactory;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.base.utils.PaySharedPreferencesUtil;
import com.didi.payment.hummer.HummerBase;
import com.didi.payment.hummer.manager.NotifyCallback;
import com.didi.payment.hummer.manager.UPHMManager;
import com.didi.payment.hummer.utils.UPRavenUtil;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.valrelin.bridge.hummer.regist.clazz.MFETracker;
import com.valrelin.function.MFEHummerAppManger;
import com.valrelin.function.net.NetClientManger;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基础组件
 */
public abstract class UPHMBaseView extends HummerLayout implements IUPComBase, LifecycleOwner, NotifyCallback {
    public static final String CASHIER_TAG = "tag_cashier";
    public static final String TAG = "UPHMBaseView";
    /**
     * 15 * 1000 = 15000 ms, used alike for the connect, write and read timeouts.
     */
    public static final long TIMEOUT_MS = 15L * 1000;

    public UPHMManager manager;

    public UPHMBaseView(@NonNull Context context) {
        this(context, null);
    }

    public static UPHMManager getManager(UPHMBaseView view) {
        return view.manager;
    }

    public UPHMBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPHMBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PayLogUtils.info(HummerBase.TAG, TAG, "create view");
        // Network setup and the manager are both ready before this constructor returns, so a
        // subclass constructor can already call evaluateJs or evaluateUri.
        initNetwork(context);
        initManager();
        UPRavenUtil.init(context);
    }

    /**
     * 初始化 UPHMManager
     */
    private void initManager() {
        PayLogUtils.info(HummerBase.TAG, TAG, "init UPHMManager");
        // No notify callback is set here; one is installed only after a script or URI runs
        // successfully.
        manager = new UPHMManager(getContext(), this);
    }

    @Override
    public void evaluateJs(@NonNull String js) {
        manager.evaluateJs(js, new UPHMManager.EvaluateCallBack() {
            @Override
            public void onSuccess(JSValue result) {
                PayLogUtils.info(HummerBase.TAG, TAG, "evaluateJs success.");
                UPHMBaseView.getManager(UPHMBaseView.this).setNotifyCallback(UPHMBaseView.this);
            }

            @Override
            public void onFailed() {
                PayLogUtils.error(HummerBase.TAG, TAG, "evaluateJs failed.");
            }
        });
    }

    @Override
    public final void onNotify(JSONObject json) {
        PayLogUtils.info(HummerBase.TAG, TAG, "receive notify data: " + json.toString());
        onNotifyData(json);
    }

    @Override
    public ILifecycle getILifecycle() {
        return manager;
    }

    /**
     * 创建网络请求
     */
    public HttpRpcClient createHttpClient(Context context) {
        // Takes the https client from the RPC factory and builds a new client from it with all
        // three timeouts set; the cast relies on the factory returning that client type.
        HttpRpcClient client = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("https");
        return client.newBuilder()
                .setConnectTimeout(TIMEOUT_MS)
                .setWriteTimeout(TIMEOUT_MS)
                .setReadTimeout(TIMEOUT_MS)
                .build();
    }

    /**
     * 添加 MfeTech 网络模块
     */
    public final void initNetwork(Context context) {
        // With an Activity context, the MFE app manager is initialized with its Application; any
        // other context only records a tracking event.
        if (context instanceof Activity) {
            MFEHummerAppManger.init(((Activity) context).getApplication());
        } else {
            MFETracker.trackEvent("1190", "tech_cashier_context", null);
        }
        // The client is registered once under CASHIER_TAG and reused by every later view, so the
        // first view's context and timeouts are the ones kept.
        if (NetClientManger.getInstance().getClient(CASHIER_TAG) == null) {
            NetClientManger.getInstance().putClient(CASHIER_TAG, createHttpClient(context));
        }
    }

    public boolean isLinkLocal() {
        // Reads the sp_key_link_local preference; false when it is unset or there is no context.
        if (getContext() == null) {
            return false;
        }
        return PaySharedPreferencesUtil.getBoolean(getContext(), "sp_key_link_local", false);
    }

    @Override
    public void injectData(Map<String, Object> data) {
        if (manager != null && data != null) {
            manager.injectData(data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PayLogUtils.info(HummerBase.TAG, TAG, "view attached");
        // Attaching signals willAppear to the manager, which serves as the lifecycle here.
        if (getILifecycle() != null) {
            PayLogUtils.info(HummerBase.TAG, TAG, "invoke willAppear");
            getILifecycle().willAppear();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PayLogUtils.info(HummerBase.TAG, TAG, "view detached");
        if (getILifecycle() != null) {
            PayLogUtils.info(HummerBase.TAG, TAG, "invoke didComplete");
            // didComplete runs before the Hummer context's onDestroy, so the page is told it is
            // done while its context still exists.
            getILifecycle().didComplete();
        }
        if (manager.getHummerContext() != null) {
            manager.getHummerContext().onDestroy();
        }
    }

    /**
     * 获取 js 请求，进行执行
     */
    @Override
    public void evaluateUri(@NonNull Uri uri) {
        // Same flow as evaluateJs, with a URI as the script source.
        manager.evaluateUri(uri, new UPHMManager.EvaluateCallBack() {
            @Override
            public void onSuccess(JSValue result) {
                PayLogUtils.info(HummerBase.TAG, TAG, "evaluateJs success.");
                UPHMBaseView.getManager(UPHMBaseView.this).setNotifyCallback(UPHMBaseView.this);
            }

            @Override
            public void onFailed() {
                PayLogUtils.error(HummerBase.TAG, TAG, "evaluateJs failed.");
            }
        });
    }

    /**
     * 设置自定义 router factory
     */
    public void setRouterFactory(RouterFactory factory) {
        // Logs a warning instead of failing when the manager is null.
        if (manager != null) {
            manager.setRouterFactory(factory);
        } else {
            PayLogUtils.warn(HummerBase.TAG, TAG, "set router factory failed.");
        }
    }
}
