/*
 * Hosts the general cashier page, rendered by Hummer from a JS bundle. The constructor installs
 * the router factory and starts preloading the bundle's resources. loadJs then fetches the script
 * from a local dev server or through Mait, renders it, and reports timing or failure. Pay results
 * from the script are passed only to the registered listener; nothing is broadcast.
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
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> 通用收银台 hummer 入口
 */
public class HummerGeneralPayView extends UPCashierBaseView implements IHummerPayView {
    public static final String TAG = "HummerGeneralPayView";
    public static final String BUNDLE_NAME = "unipay_hummer_general"; /*mait bundle 名称*/
    public static final String BUNDLE_ID = "unipay.hummer.general"; /*mait bundle id*/

    public PayListener listener;

    /**
     * The router factory is set before initBundle so routing is ready before any script renders.
     */
    public HummerGeneralPayView(@NonNull Context context) {
        super(context);
        setRouterFactory(new PayRouterFactory());

        initBundle();
    }

    @Override
    public void onPayResult(JSONObject jsonObject) {
        // With no listener, the result is dropped. A missing "code" becomes -1 and a missing
        // "message" becomes null.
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
        // Loading from the local dev server requires both a debug build and the useLocalServer
        // flag. That path returns before any Mait timing or failure reporting.
        if (WsgSecInfo.isDebug(this.getContext()) && useLocalServer()) {
            Uri rawUri = Uri.parse("http://localhost:8000/" + BUNDLE_ID + ".js");
            loadFromUri(rawUri);
            return;
        }
        // Taken before the async Mait load, so cost covers both fetching and rendering.
        final long startTime = System.currentTimeMillis();
        Mait.loadUrl("YOUR_MAIT_GENERAL_APP_ID", "mait://" + BUNDLE_ID + "/" + BUNDLE_ID + ".js",
                new OnLoadListener() {
                    @Override
                    public void onLoadSuccess(BundleResult result) {
                        // A null result or an empty script is reported as a failure, using the
                        // result's toString when the result exists.
                        if (result == null || TextUtils.isEmpty(result.jsContent)) {
                            String msg = result == null ? "js content is null" : result.toString();
                            reportFailure(msg);
                            return;
                        }
                        renderJs(result.jsContent);
                        // Computed after renderJs returns, so render time is included. Example: a
                        // start at 2000 ms and a finish at 2480 ms give 480 ms.
                        long cost = System.currentTimeMillis() - startTime;
                        PayLogUtils.info("HummerPay", TAG, "render finish, cost " + cost + "ms.");
                        PayTracker.getInstance().event("hummer_statistics").name("renderCost")
                                .path("unipay")
                                .param("cost", cost)
                                .track();
                        Map<String, Object> otherInfo = new HashMap<>();
                        otherInfo.put("bundleInfo", result.toString());
                        otherInfo.put("cost", cost);
                        // The metric uses the bare bundle URL as its label.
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
                        // Handles a null exception with an empty message. The failure is logged
                        // locally before it is reported.
                        String msg = e == null ? "" : e.getMessage();
                        PayLogUtils.info("HummerPay", TAG, "Mait.load, onLoadFailed: " + msg);
                        reportFailure(msg);
                    }

                    // Sends the failure to the pay tracker and to Raven, each tagged with this
                    // bundle.
                    private void reportFailure(String msg) {
                        PayTracker.getInstance().error("CATCHED_EXCEPTION",
                                "BundleHelper readJs failed.", "name: " + BUNDLE_ID).report();
                        UPRavenUtil.trackError("HummerGeneralPayView_onJsLoaded_fail", msg);
                    }
                });
    }

    /**
     * 提前加载ResId资源, 提高资源加载时间
     */
    private void initBundle() {
        // Preloads the general resource bundle with the application context, so the preload does
        // not hold on to this view.
        MaitUtil.preloadBundle(
                this.getContext().getApplicationContext(),
                "YOUR_MAIT_GENERAL_APP_ID",
                MaitUtil.GENERAL_RES_ID,
                "JsBundles.cashier/general"
        );
    }


}
