/*
 * Hosts the travel cashier page, rendered by Hummer from a JS bundle. The constructor installs the
 * router factory and starts preloading the bundle's resources. loadJs then fetches the script from
 * a local dev server or through Mait, renders it, and reports timing or failure. Pay results from
 * the script arrive in onPayResult. They go to the registered listener and are also sent as a
 * local broadcast.
 */
package com.didi.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
 * <p> 出行收银台 hummer 入口
 */
public class HummerExternalPayView extends UPCashierBaseView implements IHummerPayView {
    public static final String TAG = "HummerGeneralPayView";
    public static final String BUNDLE_NAME = "unipay_hummer_general_travel"; /*mait bundle 名称*/
    public static final String BUNDLE_ID = "unipay.hummer.travel"; /*mait bundle id*/

    public PayListener listener;

    /**
     * The router factory is set before initBundle so it is in place when a script is later
     * rendered.
     */
    public HummerExternalPayView(@NonNull Context context) {
        super(context);
        setRouterFactory(new PayRouterFactory());
        initBundle();
    }


    @Override
    public void onPayResult(JSONObject jsonObject) {
        // Without a listener the result is not delivered here but is still broadcast below. A
        // missing "code" becomes -1 and a missing "message" becomes null.
        if (listener != null) {
            int code = jsonObject.optInt("code", -1);
            String message = jsonObject.optString("message", null);
            Object data = jsonObject.opt("data");
            listener.onResult(code, message, data);
        }
        // 广播支付结果
        Intent intent = new Intent();
        // The broadcast carries the whole result JSON as a string under "data". It goes through
        // LocalBroadcastManager, so only receivers registered in this process with that action get
        // it.
        intent.putExtra("data", jsonObject.toString());
        intent.setAction("com.garmetro.action.PAYRESULT");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.sendBroadcast(intent);
    }

    @Override
    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadJs() {
        // Both a debug build and the base class's useLocalServer flag are needed to load from the
        // local dev server. That path skips Mait and its timing and failure reporting.
        if (WsgSecInfo.isDebug(this.getContext()) && useLocalServer()) {
            Uri rawUri = Uri.parse("http://localhost:8000/" + BUNDLE_ID + ".js");
            loadFromUri(rawUri);
            return;
        }
        // Taken before the async load, so cost covers both fetching and rendering the bundle.
        final long startTime = System.currentTimeMillis();
        Mait.loadUrl("YOUR_MAIT_TRAVEL_APP_ID", "mait://" + BUNDLE_ID + "/" + BUNDLE_ID + ".js",
                new OnLoadListener() {
                    @Override
                    public void onLoadSuccess(BundleResult result) {
                        // A null result or an empty script is treated as a load failure. The
                        // message is the result's own toString when one exists.
                        if (result == null || TextUtils.isEmpty(result.jsContent)) {
                            String msg = result == null ? "js content is null" : result.toString();
                            reportFailure(msg);
                            return;
                        }
                        renderJs(result.jsContent);
                        // Measured after renderJs returns. Example: a start at 1000 ms and a
                        // finish at 1350 ms give a cost of 350 ms.
                        long cost = System.currentTimeMillis() - startTime;
                        PayLogUtils.info("HummerPay", TAG, "render finish, cost " + cost + "ms.");
                        PayTracker.getInstance().event("hummer_statistics").name("renderCost")
                                .path("unipay")
                                .param("cost", cost)
                                .track();
                        Map<String, Object> otherInfo = new HashMap<>();
                        otherInfo.put("bundleInfo", result.toString());
                        otherInfo.put("cost", cost);
                        // The label has " - second" appended to the bundle URL, which keeps this
                        // view's metric apart from the same bundle URL in other reports.
                        trackPerformance("interactionTime",
                                "可交互时间",
                                "ms",
                                "mait://" + BUNDLE_ID + "/" + BUNDLE_ID + ".js" + " - second",
                                cost);
                    }

                    @Override
                    public void onLoadStart(boolean isNeedWaiting) {
                        PayLogUtils.info("HummerPay", TAG, "Mait.load, onLoadPrepared isNeedWaiting: "
                                + isNeedWaiting);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        // A null exception is reported with an empty message instead of throwing.
                        String msg = e == null ? "" : e.getMessage();
                        reportFailure(msg);
                    }

                    // Sends the same failure to both the pay tracker and Raven, tagged with this
                    // bundle id.
                    public final void reportFailure(String msg) {
                        PayTracker.getInstance().error("CATCHED_EXCEPTION",
                                "BundleHelper readJs failed.", "name: " + BUNDLE_ID).report();
                        UPRavenUtil.trackError("HummerExternalPayView_onJsLoaded_fail", msg);
                    }
                });
    }

    /**
     * 提前加载ResId资源, 提高资源加载时间
     */
    public final void initBundle() {
        // Preloads this view's resource bundle under the travel app id. The application context is
        // used so the preload does not hold on to this view.
        MaitUtil.preloadBundle(
                this.getContext().getApplicationContext(),
                "YOUR_MAIT_TRAVEL_APP_ID",
                MaitUtil.TRAVEL_RES_ID,
                "JsBundles.cashier/travel"
        );
    }


}
