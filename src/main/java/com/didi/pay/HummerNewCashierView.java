/*
 * Hosts the new cashier page, rendered by Hummer from a JS bundle. The constructor installs the
 * router factory and preloads resources. loadJs fetches the script from a local dev server or
 * through Mait, renders it, and reports render cost to the pay tracker, to Raven on success, and
 * as a performance metric. Pay results from the script are passed only to the registered listener.
 */
package com.didi.pay;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.pay.router.PayRouterFactory;
import com.didi.pay.util.MaitUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.utils.UPRavenUtil;
import com.didi.raven.RavenSdk;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> 新收银台渲染全链路 hummer 入口
 */
public class HummerNewCashierView extends UPCashierBaseView implements IHummerPayView {
    public static final String TAG = "HummerNewCashierView";
    public static final String BUNDLE_ID = "unipay.hummer.new"; /*mait bundle id*/

    public PayListener listener;

    /**
     * initBundle runs last, after the router factory is in place.
     */
    public HummerNewCashierView(@NonNull Context context) {
        super(context);
        setRouterFactory(new PayRouterFactory());

        initBundle();
    }

    @Override
    public void onPayResult(JSONObject jsonObject) {
        // A result arriving before setPayListener is dropped. A missing "code" defaults to -1 and
        // a missing "message" to null.
        if (listener != null) {
            int code = jsonObject.optInt("code", -1);
            String message = jsonObject.optString("message", null);
            Object data = jsonObject.opt("data");
            listener.onResult(code, message, data);
        }
    }

    @Override
    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadJs() {
        // A debug build that also has useLocalServer set loads the script from the local dev
        // server. That path skips all Mait reporting.
        if (WsgSecInfo.isDebug(this.getContext()) && useLocalServer()) {
            Uri rawUri = Uri.parse("http://localhost:8000/" + BUNDLE_ID + ".js");
            loadFromUri(rawUri);
            return;
        }
        // Marks the start of the async load, so cost includes both fetch and render.
        final long startTime = System.currentTimeMillis();
        Mait.loadUrl("YOUR_MAIT_NEW_CASHIER_APP_ID", "mait://" + BUNDLE_ID + "/" + BUNDLE_ID + ".js",
                new OnLoadListener() {
                    @Override
                    public void onLoadSuccess(BundleResult result) {
                        // A null result or empty script is treated as a failure and nothing is
                        // rendered.
                        if (result == null || TextUtils.isEmpty(result.jsContent)) {
                            String msg = result == null ? "js content is null" : result.toString();
                            reportFailure(msg);
                            return;
                        }
                        renderJs(result.jsContent);
                        // Measured after renderJs returns. Example: a start at 500 ms and a finish
                        // at 920 ms give a cost of 420 ms.
                        long cost = System.currentTimeMillis() - startTime;
                        PayLogUtils.info("HummerPay", TAG, "render finish, cost " + cost + "ms.");
                        PayTracker.getInstance().event("hummer_statistics").name("renderCost")
                                .path("unipay")
                                .param("cost", cost)
                                .track();

                        // Unlike the other cashier views, this view also sends a success event to
                        // Raven with the cost and bundle description.
                        Map<String, Object> params = new HashMap<>();
                        params.put("cost", cost);
                        params.put("bundleInfo", result.toString());
                        RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", "HummerNewCashierView_onJsLoaded_succ", params);// 监控业务埋点

                        trackPerformance("interactionTime",
                                "可交互时间",
                                "ms",
                                "mait://" + BUNDLE_ID + "/" + BUNDLE_ID + ".js",
                                cost);
                    }

                    @Override
                    public void onLoadStart(boolean isNeedWaiting) {
                        PayLogUtils.info("HummerPay", TAG, "Mait.load, onLoadPrepared isNeedWaiting: "
                                + isNeedWaiting);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        // A null exception yields an empty message. The failure is logged, then
                        // reported.
                        String msg = e == null ? "" : e.getMessage();
                        PayLogUtils.info("HummerPay", TAG, "Mait.load, onLoadFailed: " + msg);
                        reportFailure(msg);
                    }

                    // Reports the failure to both the pay tracker and Raven under this view's own
                    // event name.
                    private void reportFailure(String msg) {
                        PayTracker.getInstance().error("CATCHED_EXCEPTION",
                                "BundleHelper readJs failed.", "name: " + BUNDLE_ID).report();
                        UPRavenUtil.trackError("HummerNewCashierView_onJsLoaded_fail", msg);
                    }
                });
    }

    /**
     * 提前加载ResId资源, 提高资源加载时间
     */
    private void initBundle() {
        // Preloads the new-cashier resource bundle with the application context.
        MaitUtil.preloadBundle(
                this.getContext().getApplicationContext(),
                "YOUR_MAIT_NEW_CASHIER_APP_ID",
                MaitUtil.NEW_CASHIER_RES_ID,
                "JsBundles.cashier/newcashier"
        );
    }
}
