/*
 * Base activity that subscribes to prepay and query results on the event bus during onCreate and
 * unsubscribes in onDestroy, passing each response to the query manager's listener and to
 * tracking. A successful prepay with error code 201 goes straight to onQuerySuccess, any other
 * successful prepay starts polling, and a failed prepay is reported through onPrepayError and
 * logged as "fin_pay_fail_sw". Query responses stop polling and report to the listener on success
 * or on any error code except 511, which leaves polling running. Subclasses decide through
 * isRegisterEvent whether an incoming event is handled at all, and build their view in
 * initContentView, which runs after registration.
 */
package com.didi.didipay.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.didi.didipay.pay.DidipayQueryManager;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.net.response.DidipayPrepayResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DidipayBaseActivity extends DidipayBottomBaseActivity {

    /**
     * 监听Prepay请求消息
     */
    private DidipayEventBus.OnEventListener<DidipayPrepayResponse> mPrepayEvent = new DidipayEventBus.OnEventListener<DidipayPrepayResponse>() {
        @Override
        public void onEvent(String key, DidipayPrepayResponse res) {
            //判断是否注册了
            if (isRegisterEvent()) {
                // The listener is read again on every event and may be null, so each branch that
                // calls it checks it first.
                DidipayQueryManager.DidipayQueryListener queryListener = DidipayQueryManager.getInstance().getQueryListener();
                Map<String, Object> params= new HashMap<>();
                params.put("data",res);
                RavenUtils.trackEvent("mPrepayEvent",params);
                if (res.isSuccess()) {
                    int errorCode = res.error_code;
                    // A successful prepay with code 201 is reported as a query success right away,
                    // with no polling.
                    if (errorCode == 201) {
                        if (queryListener != null) {
                            queryListener.onQuerySuccess(res);
                        }
                    }else {
                        RavenUtils.trackEvent("mPrepayEvent startQuery");
                        // Polling results come back under "didipay_event_query" and are handled by
                        // mQueryEvent below.
                        DidipayQueryManager.getInstance().startQuery();
                    }
                } else {
                    if (queryListener != null) {
                        RavenUtils.trackEvent("mPrepayEvent onPrepayError");
                        Gson gson = new Gson();
                        // The response is serialized once, and the same JSON string is both passed
                        // to the listener and parsed again below for the message and trade id.
                        String sErrorInfo = gson.toJson(res);
                        queryListener.onPrepayError(res.error_code, sErrorInfo);
                        String errmsg = "未知异常";
                        String trade_id = "";
                        // If parsing fails or a key is absent, the defaults stay: errmsg "未知异常"
                        // and an empty trade_id.
                        try {
                            JSONObject jsonObject = new JSONObject(sErrorInfo);
                            if(jsonObject.has("error_msg")){
                                errmsg = jsonObject.getString("error_msg");
                            }
                            if(jsonObject.has("data")){
                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data.has("tradeId")){
                                    trade_id = data.getString("tradeId");
                                }
                                // Falls back to the snake_case key when "tradeId" is missing or
                                // empty; for example data {"trade_id":"T1"} yields "T1".
                                if(TextUtils.isEmpty(trade_id) && data.has("trade_id")){
                                    trade_id = data.getString("trade_id");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        HashMap<String, Object> omegaAttrs = OmegaUtils.getOmegaAttrs();
                        omegaAttrs.put("errno", res.error_code);
                        omegaAttrs.put("errmsg", errmsg);
                        omegaAttrs.put("trade_id", trade_id == null ? "" : trade_id);
                        OmegaUtils.trackEvent("fin_pay_fail_sw", omegaAttrs);
                    }


                }
            }

        }
    };


    /**
     * 监听查询消息
     */
    private DidipayEventBus.OnEventListener<DidipayResultInfoResponse> mQueryEvent = new DidipayEventBus.OnEventListener<DidipayResultInfoResponse>() {
        @Override
        public void onEvent(String key, DidipayResultInfoResponse res) {
            if (isRegisterEvent()) {
                DidipayLog.d("mQueryTimer response -> " + res.toString());
                DidipayQueryManager.DidipayQueryListener queryListener = DidipayQueryManager.getInstance().getQueryListener();
                if (res.isSuccess()) {
                    DidipayQueryManager.getInstance().stopQuery();
                    if (queryListener != null) {
                        RavenUtils.trackEvent("onQuerySuccess");
                        queryListener.onQuerySuccess(res);
                    }
                } else if (res.error_code != 511) {
                    DidipayQueryManager.getInstance().stopQuery();

                    if (queryListener != null) {

                        // Stays empty when the result info or its trade id is null, so the
                        // listener and tracking never receive null.
                        String tradeId = "";
                        if (res.getResultInfo() != null && res.getResultInfo().getTradeId() != null) {
                            tradeId = res.getResultInfo().getTradeId();
                        }

                        queryListener.onQueryEnd(res.error_code, tradeId);


                        HashMap<String, Object> omegaAttrs = OmegaUtils.getOmegaAttrs();
                        omegaAttrs.put("errno", res.error_code);
                        String errmsg = res.error_msg;
                        omegaAttrs.put("errmsg", errmsg == null ? "" : errmsg);
                        omegaAttrs.put("trade_id", tradeId == null ? "" : tradeId);
                        OmegaUtils.trackEvent("fin_pay_fail_sw", omegaAttrs);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so it is already on the window when
        // the parent classes set up the window and this class builds the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Registration happens before initContentView, so an event may arrive while the view is
        // not built yet; isRegisterEvent in subclasses has to handle that state.
        registerEvent();
        initContentView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing and stopping the poll before super.onDestroy means no query result reaches
        // this activity after it is destroyed.
        unRegisterEvent();
        super.onDestroy();
    }

    /**
     * 是否需要注册监听事件
     */
    public abstract boolean isRegisterEvent();

    /**
     * 初始化View
     */
    public abstract void initContentView();

    /**
     * 注册监听事件
     */
    public void registerEvent() {
        // These keys must match those in unRegisterEvent exactly; otherwise the listeners stay
        // subscribed after destroy.
        DidipayEventBus.getPublisher().subscribe("didipay_event_prepay", mPrepayEvent);
        DidipayEventBus.getPublisher().subscribe("didipay_event_query", mQueryEvent);
    }

    /**
     * 反注册监听事件
     */
    public void unRegisterEvent() {
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_prepay", mPrepayEvent);
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_query", mQueryEvent);
        // Stopping the query here ends any polling started by mPrepayEvent together with the
        // subscriptions.
        DidipayQueryManager.getInstance().stopQuery();
    }

}
