/*
 * Base activity that hosts a Hummer page in a layout and routes JS execution, injected data and
 * notifications through one UPHMManager. onCreate inflates the layout, then builds the manager
 * around it, forwards every intent extra into the page and installs a logging notify callback.
 * After a script or URI runs successfully, the activity itself replaces that callback, so later
 * notifications reach onNotifyData through onNotify without the log line. Subclasses supply
 * onNotifyData.
 */
package com.didi.payment.hummer.base;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.ILifecycle;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.base.view.activity.PayBaseActivity;
import com.didi.payment.hummer.HummerBase;
import com.didi.payment.hummer.R;
import com.didi.payment.hummer.manager.NotifyCallback;
import com.didi.payment.hummer.manager.UPHMManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HummerBase
 */
public abstract class UPHMBaseActivity extends PayBaseActivity implements IUPComBase, NotifyCallback {
    public static final String TAG = "UPHMBaseActivity";
    public UPHMManager manager;
    public HummerLayout hummerLayout;

    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.activity_hummer_base);
        hummerLayout = findViewById(R.id.activity_hummer_base_root);
    }

    public static UPHMManager getManager(UPHMBaseActivity act) {
        return act.manager;
    }

    /**
     * 初始化 Manager
     */
    private void initManager() {
        PayLogUtils.info(HummerBase.TAG, TAG, "init UPHMManager");
        // Needs hummerLayout from initView, which is why onCreate calls initView first; otherwise
        // a null layout would reach the manager.
        manager = new UPHMManager(this, hummerLayout);
        manager.setNotifyCallback(new NotifyCallback() {
            @Override
            public void onNotify(JSONObject json) {
                PayLogUtils.info(HummerBase.TAG, TAG, "receive notify data: " + json.toString());
                onNotifyData(json);
            }
        });
        // 注入 intent 参数
        Bundle bundle = getIntent().getExtras();
        // Every extra is copied as-is into a map; with no extras or an empty bundle, nothing is
        // injected.
        if (bundle != null && bundle.keySet() != null) {
            Map<String, Object> data = new HashMap<>();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.get(key));
            }
            if (!data.isEmpty()) {
                PayLogUtils.info(HummerBase.TAG, TAG, "injectData: " + new Gson().toJson(data));
                manager.injectData(data);
            }
        }
    }

    @Override
    public void evaluateJs(@NonNull String js) {
        // Uses manager directly, so it must not be called before onCreate.
        manager.evaluateJs(js, new UPHMManager.EvaluateCallBack() {
            @Override
            public void onSuccess(JSValue result) {
                PayLogUtils.info(HummerBase.TAG, TAG, "evaluateJs success.");
                // On success the activity becomes the notify callback, replacing the logging one
                // set in initManager.
                UPHMBaseActivity.getManager(UPHMBaseActivity.this).setNotifyCallback(UPHMBaseActivity.this);
            }

            @Override
            public void onFailed() {
                PayLogUtils.error(HummerBase.TAG, TAG, "evaluateJs failed.");
            }
        });
    }

    @Override
    public final void onNotify(JSONObject json) {
        onNotifyData(json);
    }

    @Override
    public ILifecycle getILifecycle() {
        // The manager doubles as the lifecycle; this returns null until onCreate runs initManager.
        return manager;
    }

    @Override
    public void injectData(Map<String, Object> data) {
        // Skips silently when the manager is not built yet or data is null.
        if (manager != null && data != null) {
            PayLogUtils.info(HummerBase.TAG, TAG, "injectData: " + new Gson().toJson(data));
            manager.injectData(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLogUtils.info(HummerBase.TAG, TAG, "create activity");
        initView();
        initManager();
    }

    /**
     * 获取 js 请求，进行执行
     */
    @Override
    public void evaluateUri(@NonNull Uri uri) {
        // Same flow as evaluateJs, but the script comes from a URI; success also hands
        // notifications to this activity.
        manager.evaluateUri(uri, new UPHMManager.EvaluateCallBack() {
            @Override
            public void onSuccess(JSValue result) {
                PayLogUtils.info(HummerBase.TAG, TAG, "evaluateJs success.");
                UPHMBaseActivity.getManager(UPHMBaseActivity.this).setNotifyCallback(UPHMBaseActivity.this);
            }

            @Override
            public void onFailed() {
                PayLogUtils.error(HummerBase.TAG, TAG, "evaluateJs failed.");
            }
        });
    }
}
