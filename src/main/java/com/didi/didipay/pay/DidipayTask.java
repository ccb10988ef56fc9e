/*
 * Starts a payment from outside code and holds the state that the payment pages read back. pay
 * stores the params here and in DidipayCache, and wraps the caller's CallBack so each result is
 * also tracked. It then opens either the H5 cashier through gotoWebActivity or
 * DidipayMainActivity, chosen by a remote flag keyed by merchant id and product line. Pages later
 * read getPayParams, getPayListener and getExtInfo from this one instance, so a new pay call
 * replaces what an earlier one left. closeAllPage finishes the payment screens registered under
 * router aliases.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenTrackUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.didipay.web.hybird.DidipayFusionUtils;
import com.didi.drouter.api.DRouter;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.util.collection.CollectionUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class DidipayTask {

    private static final String TAG = "DidipayTask";

    /**
     * 关闭所有支付相关页面
     */
    public void closeAllPage() {
        //首页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_MAIN").getAllServiceClass());
        //支付结果页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_RESULT").getAllServiceClass());
        //支付验证Hummer页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_VERIFY_HUMMER").getAllServiceClass());
        //支付验证原生页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_VERIFY_NATIVE").getAllServiceClass());
        //指纹验证页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_FINGER").getAllServiceClass());
        // Each alias is loaded on its own, and closePage returns at once for a null or empty list,
        // so an alias with no registered page is simply skipped.
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_PROCESS").getAllServiceClass());
        //收银台页
        closePage(DRouter.loadService(IDidiPayTargetActivity.class).setAlias("ALIAS_DIDI_PAY_WEB").getAllServiceClass());
    }

    /**
     * Calls the public no-argument closeActivity of each listed class by reflection; in
     * DidiFingerVerifyActivity that method is static and finishes the screen it tracks.
     */
    public void closePage(List<Class<? extends IDidiPayTargetActivity>> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // The try wraps the whole loop, so a class without closeActivity, or a call that throws,
        // stops the rest of this list, while closeAllPage still goes on to the next alias.
        try {
            for (Class<? extends IDidiPayTargetActivity> page : pages) {
                if (page == null) {
                    continue;
                }
                Method method = page.getMethod("closeActivity");
                method.invoke(pages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result contract passed to pay; the wrapper built in initPayCallback forwards each outcome to
     * the caller first and then tracks it.
     */
    public interface CallBack extends Serializable {

        /**
         * 支付成功的回调
         */
        void onSuccess();

        /**
         * 支付失败的回调
         */
        void onFailed();

        /**
         * 取消支付的回调
         */
        void onCancel();
    }

    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * set of params and callback.
     */
    private static DidipayTask instance = new DidipayTask();

    public static synchronized DidipayTask getInstance() {
        return instance;
    }

    private DidipayTask() {
    }

    /**
     * Built by initPayCallback and handed to pages through getPayListener; null before the first
     * pay and after clearCallback.
     */
    private CallBack mCallback;

    /**
     * A null context only logs and returns, before any init, cache change or callback setup.
     */
    public void pay(Context context, DDPSDKPayParams params, CallBack callBack) {

        if (context == null) {
            DidipayLog.e(TAG, "context is null");
            return;
        }
        //Init Raven
        RavenUtils.init(context);

        DidipayAPI.init(context);

        OmegaUtils.checkChannelId(DidipayUtils.getContextName(context), params);

        // observe callback
        initPayCallback(context, callBack);

        // append utm
        if (params.getUtmInfo() != null) {
            // The checkstand tag goes to the first place that exists: utm info, else sourceChannel
            // when sourceApp is set, else utmCampaign in extInfo; with none of these nothing is
            // tagged.
            params.getUtmInfo().setChannel("checkstand");
        } else if (params.sourceApp != null) {
            params.sourceChannel = "checkstand";
        } else {
            if (params.extInfo != null) {
                params.extInfo.put("utmCampaign", "checkstand");
            }
        }

        // Reset runs before setParams so that the reset cannot drop the params stored for this
        // payment.
        DidipayCache.getInstance().resetCache();

        // The tracking in mCallback reads this field when a result arrives, so a later pay call
        // changes what an earlier callback reports.
        mPayParams = params;

        //store payParams
        DidipayCache.getInstance().setParams(params);
        //check new cashierDesk apollo
        String productLine = null;
        if (params.extInfo != null && params.extInfo.containsKey("productLine")) {
            productLine = params.extInfo.get("productLine");
        }
        // True opens the H5 cashier, false the native page; FLAG_ACTIVITY_NEW_TASK lets either
        // start from a context that is not an Activity.
        if (DidiPayApolloUtil.getNewCashierApollo(params.merchant_id, productLine)) {
            gotoWebActivity(context, params);
        } else {
            Intent intent = new Intent(context, DidipayMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("didipay_didipayparams", params);
            context.startActivity(intent);
        }
        RavenTrackUtils.getParamsAndTrack(context, params, "DidipayTask_pay_Start");
    }

    //以 H5 模式（收银台页面）的形式来进行支付
    private static void gotoWebActivity(Context context, DDPSDKPayParams params) {
        //token
        String token = DidipayAPI.getToken();
        //productLine
        String productLine = null;
        if (params.extInfo != null && params.extInfo.containsKey("productLine")) {
            productLine = params.extInfo.get("productLine");
        }
        //r_url
        StringBuilder url = new StringBuilder();
        // Values are appended unencoded except sign, so they must already be URL-safe;
        // product_line is added only when non-empty, and cashier_type is always halfScreen.
        url.append("https://payment.example/official/webapp/cashier");
        url.append("?out_trade_no=").append(params.out_trade_no);
        url.append("&merchant_id=").append(params.merchant_id);
        url.append("&sign_type=").append(params.sign_type);
        url.append("&noncestr=").append(params.noncestr);
        url.append("&prepay_id=").append(params.prepay_id);
        url.append("&timestamp=").append(params.timestamp);

        String sign = params.sign;
        try {
            // UTF-8 encoding turns a sign such as a+b= into a%2Bb%3D; if encoding threw, the raw
            // sign would be appended.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&sign=").append(sign);
        if (!TextUtils.isEmpty(productLine)) {
            url.append("&product_line=").append(productLine);
        }
        url.append("&cashier_type=halfScreen");
        //PageParams
        DidipayWebParams webParams = new DidipayWebParams();
        webParams.url = url.toString();
        webParams.pageType = PageType.TRANSPARENT;
        webParams.ticket = token;
        if (params.extInfo != null) {
            // The map is assigned, not copied, so the presentMode entry added below also lands in
            // params.extInfo and then in the tracking map.
            webParams.extInfo = params.extInfo;
        }
        webParams.extInfo.put("presentMode", "0");
        //H5 Engine Init
        FusionEngine.ensureApplication(context);
        DidipayFusionUtils.registerFusionModules();
        //startActivity
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("didipay_extra_key_model", webParams);
        intent.setClass(context, DidipayWebActivity.class);
        context.startActivity(intent);

        Map<String, Object> map = new HashMap<>();
        map.put("r_url", url.toString());
        map.put("token", token);
        map.put("pageType", PageType.TRANSPARENT);
        // extInfo is merged last, so a key it shares with r_url, token or pageType overwrites that
        // value.
        if (!CollectionUtil.isEmpty(params.extInfo)) {
            map.putAll(params.extInfo);
        }
        RavenTrackUtils.getParamsAndTrack(context, map, "DidipayTask_gotoWebActivity");
    }

    /**
     * Each method calls the caller's callback only when one was given, but tracks the outcome
     * either way.
     */
    private void initPayCallback(Context context, CallBack callBack) {
        mCallback = new CallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                RavenTrackUtils.getParamsAndTrack(context, mPayParams, "DidipayTask_pay_onSuccess");
            }

            @Override
            public void onFailed() {
                if (callBack != null) {
                    callBack.onFailed();
                }
                RavenTrackUtils.getParamsAndTrack(context, mPayParams, "DidipayTask_pay_onFailed");
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
                RavenTrackUtils.getParamsAndTrack(context, mPayParams, "DidipayTask_pay_onCancel");
            }
        };
    }

    private DDPSDKPayParams mPayParams;

    public DDPSDKPayParams getPayParams() {
        return mPayParams;
    }

    public CallBack getPayListener() {
        return mCallback;
    }

    /**
     * After this, getPayListener returns null until the next pay builds a new wrapper.
     */
    public void clearCallback() {
        mCallback = null;
    }

    /**
     * Always returns a new map, empty when there are no params or no utm info; otherwise app,
     * scene, channel and channelId go to utmSource, utmMedium, utmCampaign and channelId.
     */
    public Map<String, String> getExtInfo() {
        Map<String, String> extInfo = new HashMap<>();
        if (mPayParams != null && mPayParams.getUtmInfo() != null) {
            DidipayUtmInfo utmInfo = mPayParams.getUtmInfo();
            extInfo.put("utmSource", utmInfo.getApp());
            extInfo.put("utmMedium", utmInfo.getScene());
            extInfo.put("utmCampaign", utmInfo.getChannel());
            extInfo.put("channelId", utmInfo.getChannelId());
        }
        return extInfo;
    }
}
