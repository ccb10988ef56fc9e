/*
 * Singleton that builds and sends the cashier's pay requests: prepay, result query, pay info and
 * coupon info. init stores the order parameters and login ticket, then builds the RPC service.
 * Each request method fills a parameter map, adds the signed order fields from the stored
 * parameters, makes sure the service exists, and sends through a tracked callback. Results are not
 * returned to callers but published on the SDK event bus, each endpoint under its own event name.
 * The service, its server address and the order parameters are static, so every instance shares
 * them.
 */
package com.didi.didipay.pay.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.listener.DidipayResponseListener;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayCouponInfoResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.net.response.DidipayPrepayResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCovertUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.raven.model.RavenRequestTrack;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class DidipayHttpManager extends DidipayHttpBaseManger {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static DidipayHttpManager mInstance = new DidipayHttpManager();
    /**
     * Built by createFactory. Request methods call it right after checkInitService and do not
     * null-check it themselves.
     */
    private static IDidipayRpcHttpService mService;
    /** The pay server mService was built for. */
    private static String mServiceUrl;
    /**
     * Order and signing parameters from init. After clear sets this to null, requests carry no
     * signed order fields.
     */
    private static DDPSDKPayParams mParams;
    /**
     * Login ticket for this instance: the token from init's parameters, or else the login store's
     * token at init time.
     */
    private String mTicket;
    private static final String BACKGROUND_REQUEST_TAG = "BACKGROUND_REQUEST_TAG";

    public static synchronized DidipayHttpManager getInstance() {
        return mInstance;
    }

    public void init(Context context, DDPSDKPayParams params) {
        // The context is stored first because createFactory builds the RPC factory with it.
        mContext = context;
        mParams = params;
        if (params != null && !TextUtils.isEmpty(params.token)) {
            mTicket = params.token;
        } else {
            mTicket = OneLoginFacade.getStore().getToken();
        }
        createFactory();
        RavenUtils.trackEvent("DidipayHttpManager_init", DidipayCovertUtils.objToMap(params));
    }

    public String getTicket() {
        if (TextUtils.isEmpty(this.mTicket)) {
            // An empty ticket falls back to the login store's current token on every call, without
            // storing it.
            return OneLoginFacade.getStore().getToken();
        } else {
            if (TextUtils.isEmpty(this.mTicket)) {
                this.mTicket = "";
            }
            return this.mTicket;
        }
    }

    public String getPrePayId() {
        return mParams == null ? null : mParams.prepay_id;
    }

    public String getMerchantId() {
        return mParams == null ? null : mParams.merchant_id;
    }

    public void setTicket(String token) {
        this.mTicket = token;
    }

    /**
     * Does nothing when no parameters are stored. Each value is joined to an empty string, so a
     * null field goes out as the text null instead of being left out; for example, a null
     * device_no is sent as "null".
     */
    private void createBaseParams(HashMap<String, Object> req) {
        if (mParams == null) {
            return;
        }

        req.put("merchant_id", "" + mParams.merchant_id);
        req.put("prepay_id", "" + mParams.prepay_id);
        req.put("out_trade_no", "" + mParams.out_trade_no);
        req.put("noncestr", "" + mParams.noncestr);
        req.put("timestamp", "" + mParams.timestamp);
        req.put("device_no", "" + mParams.device_no);
        req.put("sign", "" + mParams.sign);
        req.put("sign_type", "" + mParams.sign_type);
    }

    private void addContractParams(HashMap<String, Object> map) {
        String showStatus = DidipayCache.getInstance().getContractShowStatus();
        String activityId = DidipayCache.getInstance().getAgreementDiscountInfo() == null ? "" : DidipayCache.getInstance().getAgreementDiscountInfo().activity_id;
        boolean showDiscount = DidipayCache.getInstance().getAgreementDiscountInfo() != null && DidipayCache.getInstance().getAgreementDiscountInfo().showDiscount();
        // Agreement fields are added only when the cached contract status is "2". The activity id
        // also needs a shown discount and a non-empty id, so null discount info adds just
        // need_open_agreement.
        if ("2".equals(showStatus)) {
            map.put("need_open_agreement", "1");
            if (showDiscount && !TextUtils.isEmpty(activityId)) {
                map.put("open_agreement_activity_id", activityId);
            }

        }
    }

    public void prepay(String choose, String type) {
        this.prepay(choose, type, (String)null);
    }

    public void prepay(String choose, String type, String sessionId) {
        HashMap<String, Object> req = new HashMap();
        // pay_token, pay_type_detail and face_session_id are sent only when non-empty, so the
        // two-argument prepay never sends a face session.
        if (!TextUtils.isEmpty(choose)) {
            req.put("pay_token", choose);
        }

        if (!TextUtils.isEmpty(type)) {
            req.put("pay_type_detail", type);
        }

        if (!TextUtils.isEmpty(sessionId)) {
            req.put("face_session_id", sessionId);
        }

        req.put("risk_extra_data", DidipayTransUtil.objToJson(DidipayCache.getInstance().getAuthModel()));
        this.createBaseParams(req);
        this.addContractParams(req);
        // The map is complete before checkInitService runs, so a parameter reset inside it does
        // not change this request. mService is read only after that check.
        this.checkInitService("prepay", req);
        final String event = "didipay_event_prepay";
        // All three outcomes publish the same event, so subscribers tell them apart by the
        // response's own fields. getRpcCallback makes no placeholder for prepay responses, so a
        // transport failure publishes nothing.
        DidipayResponseListener<DidipayPrepayResponse> listener = new DidipayResponseListener<DidipayPrepayResponse>() {
            public void onSuccess(DidipayPrepayResponse o) {
                DidipayEventBus.getPublisher().publish(event, o);
            }

            public void onError(DidipayPrepayResponse o) {
                DidipayEventBus.getPublisher().publish(event, o);
            }

            public void onFail(DidipayPrepayResponse o) {
                DidipayEventBus.getPublisher().publish(event, o);
            }
        };
        mService.prepay(req, this.getRpCallBackWithTrack("user/unifiedpay/v2", req, listener, DidipayPrepayResponse.class));
    }

    public void query() {
        HashMap<String, Object> req = new HashMap();
        if (mParams != null) {
            req.put("out_trade_no", "" + mParams.out_trade_no);
        }

        this.createBaseParams(req);
        this.checkInitService("query", req);
        final Gson gson = new Gson();
        final String queryEvent = "didipay_event_query";
        // Success is always published. Failures and errors are published only while the app is in
        // the foreground, so a query that fails in the background produces no event.
        DidipayResponseListener<DidipayResultInfoResponse> listener = new DidipayResponseListener<DidipayResultInfoResponse>() {
            public void onSuccess(DidipayResultInfoResponse o) {
                RavenUtils.trackEvent("query onSuccess");
                DidipayEventBus.getPublisher().publish(queryEvent, o);
            }

            public void onError(DidipayResultInfoResponse o) {
                if (!AnalysisActivityListener.isAppIn()) {
                    new StringBuilder().append("DidiPayHttpManager query onError in background: ").append(gson.toJson(o));
                } else {
                    RavenUtils.trackEvent("query onError");
                    DidipayEventBus.getPublisher().publish(queryEvent, o);
                }
            }

            public void onFail(DidipayResultInfoResponse o) {
                if (!AnalysisActivityListener.isAppIn()) {
                    new StringBuilder().append("DidiPayHttpManager query onFail in background: ").append(gson.toJson(o));
                } else {
                    RavenUtils.trackEvent("query onFail");
                    DidipayEventBus.getPublisher().publish(queryEvent, o);
                }
            }
        };
        mService.query(req, this.getRpCallBackWithTrack("user/query/v2", req, listener, DidipayResultInfoResponse.class));
    }

    public void clear() {
        // Only the order parameters are dropped. The ticket, context and shared service stay, so
        // later requests go out without signed order fields.
        mParams = null;
    }

    public void getPayInfo(String selectDetail, String alterApp) {
        HashMap<String, Object> req = new HashMap();
        if (mParams != null) {
            // The ticket is added only while order parameters exist, so after clear no ticket is
            // sent even if one is stored.
            req.put("ticket", "" + this.mTicket);
        }

        if (!TextUtils.isEmpty(selectDetail)) {
            req.put("selected_detail", selectDetail);
        } else {
            req.put("selected_detail", "");
        }

        if (!TextUtils.isEmpty(alterApp)) {
            req.put("pay_token", alterApp);
        }

        this.createBaseParams(req);
        String url = DidipayUrlUtils.joinUrl(DidipayConfig.httpOnline(), "user/query_optimal_discount/v2");
        RavenUtils.createSmTrack(url, req);
        this.checkInitService("getPayInfo", req);
        final String infoTag = "didipay_event_tag_getpayinfo";
        DidipayResponseListener<DidipayPayInfoResponse> rpcListener = new DidipayResponseListener<DidipayPayInfoResponse>() {
            public void onError(DidipayPayInfoResponse t) {
                DidipayEventBus.getPublisher().publish(infoTag, t);
            }

            public void onSuccess(DidipayPayInfoResponse t) {
                DidipayEventBus.getPublisher().publish(infoTag, t);
            }

            public void onFail(DidipayPayInfoResponse t) {
                DidipayEventBus.getPublisher().publish(infoTag, t);
            }
        };
        mService.getPayInfo(req, this.getRpCallBackWithTrack("user/query_optimal_discount/v2", req, rpcListener, DidipayPayInfoResponse.class));
    }

    public void getCouponInfo(String tag, String id, int page) {
        HashMap<String, Object> req = new HashMap();
        if (mParams != null) {
            req.put("ticket", "" + this.mTicket);
        }

        if (!TextUtils.isEmpty(id)) {
            req.put("selected_detail", id);
        } else {
            req.put("selected_detail", "");
        }

        this.createBaseParams(req);
        // page_num is stored as an int, unlike the base fields, which are turned into strings.
        req.put("page_num", page);
        this.checkInitService("getCouponInfo", req);
        final String tagCopy = tag;
        DidipayResponseListener<DidipayBaseResponse> rpcListener = new DidipayResponseListener<DidipayBaseResponse>() {
            public void onError(DidipayBaseResponse t) {
                DidipayEventBus.getPublisher().publish(tagCopy, t);
            }

            public void onSuccess(DidipayBaseResponse t) {
                DidipayEventBus.getPublisher().publish(tagCopy, t);
            }

            public void onFail(DidipayBaseResponse t) {
                DidipayEventBus.getPublisher().publish(tagCopy, t);
            }
        };
        // The response is parsed as coupon info and published under the caller's tag.
        // getRpcCallback makes no placeholder for this class, so a transport failure publishes
        // nothing.
        mService.getCouponInfo(req, this.getRpCallBackWithTrack("user/query_all_discounts/v2", req, rpcListener, DidipayCouponInfoResponse.class));
    }

    /**
     * Acts only when the shared service is missing. With an application context available, it
     * replaces the order parameters with a fresh object holding only the API token, adopts that
     * context, and rebuilds the service. The init error is reported whenever the service was
     * missing, including after a successful rebuild.
     */
    private void checkInitService(String serverName, Object params) {
        if (mService == null) {
            Context appContext = DidipayAPI.getApplicationContext();
            String token = DidipayAPI.getToken();
            if (appContext != null) {
                mParams = new DDPSDKPayParams();
                mParams.token = token;
                this.mContext = appContext;
                this.createFactory();
                RavenUtils.trackEvent("DidiPayHttpManager_init_from_checkInitService", DidipayCovertUtils.objToMap(params));
            }

            this.trackInitServiceError(serverName, params, token, "DidiPayHttpManager_null_rpc_service");
        }

    }

    private <T extends DidipayBaseResponse> RpcService.Callback<JSONObject> getRpCallBackWithTrack(String tag, HashMap<String, Object> req, DidipayResponseListener<T> listener, Class iCls) {
        // The path is joined onto the configured pay server. The full URL, not the bare path, is
        // what the request track and error reports record.
        String url = DidipayUrlUtils.joinUrl(DidipayConfig.httpOnline(), tag);
        RavenRequestTrack track = RavenUtils.createSmTrack(url, req);
        DidipayHttpBaseManger.DidipayResponseListenerWithTrack<T> listenerWithTrack = new DidipayHttpBaseManger.DidipayResponseListenerWithTrack(track, listener);
        return this.getRpcCallback(url, req, listenerWithTrack, iCls);
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Rebuilds when either the factory or the static service is missing, so a new instance cannot
     * reuse a stale factory without a service, and when the pay server setting has changed since.
     */
    public <T extends RpcService> void createFactory() {
        String url = DidipayConfig.httpOnline();
        if (this.mFactory == null || mService == null || !url.equals(mServiceUrl)) {
            this.mFactory = new RpcServiceFactory(this.mContext);
            mService = this.mFactory.newRpcService(IDidipayRpcHttpService.class, url);
            // Recorded after the rebuild so the next call compares against the server this service
            // was built for.
            mServiceUrl = url;
        }

    }
}
