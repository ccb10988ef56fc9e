/*
 * Turns each step of card binding into one method: fetching the sign rules, signing, polling the
 * sign result and cancelling go to the pay gateway, while the withdraw checks (page info, request,
 * poll, verify) go to the risk gateway. Every method starts from a new map made by params() (base
 * params plus the language tag), adds its own fields and passes the caller's callback to the
 * service unchanged, so callers get the services' results as they are. Both services come from one
 * factory and share the host chosen in the constructor.
 */
package com.didi.payment.creditcard.global.model;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.creditcard.global.constant.GlobalServer;
import com.didi.payment.creditcard.global.model.bean.BindCardInfo;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The card-binding requests of the pay gateway (GlobalCreditCardService) and its risk gateway
 * (GlobalCreditCardSecService). Their host is the setting "payment.global.host" (system
 * property), else GlobalServer.GLOBAL_HOST. Every request carries the host app's base params.
 */
public class CreditCardModel {
    public static final String HOST_PROPERTY = "payment.global.host";

    private final Context context;
    private final GlobalCreditCardService service;
    private final GlobalCreditCardSecService secService;

    public CreditCardModel(Context context) {
        // Keeps the application context so the model does not hold on to an activity; it falls
        // back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Read once per model; later changes to the property only reach models created afterwards.
        String host = System.getProperty(HOST_PROPERTY, GlobalServer.GLOBAL_HOST);
        RpcServiceFactory factory = new RpcServiceFactory(this.context);
        service = factory.newRpcService(GlobalCreditCardService.class, host);
        secService = factory.newRpcService(GlobalCreditCardSecService.class, host);
    }

    private Map<String, Object> params() {
        HashMap<String, Object> params = PayBaseParamUtil.getBaseParams(context);
        // The default locale as a language tag, for example "en-US" for US English, stored under
        // GlobalServer.PARAM_LANG; it replaces any base param with that key.
        params.put(GlobalServer.PARAM_LANG, java.util.Locale.getDefault().toLanguageTag());
        return params;
    }

    public void getBindCardInfo(RpcService.Callback<BindCardInfo> callback) {
        service.getSignRule(params(), callback);
    }

    public void signCard(Map<String, Object> signParams, RpcService.Callback<SignResult> callback) {
        Map<String, Object> params = params();
        // Added after the base params, so caller keys that are also base keys or the language key
        // win.
        params.putAll(signParams);
        service.withholdSign(params, callback);
    }

    public void pollSignResult(int bindType, RpcService.Callback<PollResult> callback) {
        Map<String, Object> params = params();
        params.put("bind_type", bindType);
        service.pollWithholdQuery(params, callback);
    }

    public void cancelSign(int channelId, String cardIndex, RpcService.Callback<SignCancelResult> callback) {
        Map<String, Object> params = params();
        params.put("channel_id", channelId);
        params.put("card_index", cardIndex);
        service.cancelSign(params, callback);
    }

    /**
     * Shared by the four withdraw-check methods, each of which identifies the card only by
     * card_index.
     */
    private Map<String, Object> cardParams(String cardIndex) {
        Map<String, Object> params = params();
        params.put("card_index", cardIndex);
        return params;
    }

    public void getWithdrawPageInfo(String cardIndex, RpcService.Callback<WithdrawPageInfo> callback) {
        secService.queryPaymentStatus24h(cardParams(cardIndex), callback);
    }

    public void withdraw(String cardIndex, RpcService.Callback<WithdrawResult> callback) {
        secService.requestRandomPayment(cardParams(cardIndex), callback);
    }

    public void pollWithdrawResult(String cardIndex, RpcService.Callback<WithdrawPollResult> callback) {
        secService.pollRandomPaymentStatus(cardParams(cardIndex), callback);
    }

    public void verifyWithdraw(String cardIndex, String productId, String amount,
                               RpcService.Callback<WithdrawVerifyResult> callback) {
        // Extra fields are added to the card map; amount is sent as the text given, not parsed.
        Map<String, Object> params = cardParams(cardIndex);
        params.put("product_id", productId);
        params.put("amount", amount);
        secService.validateRandomPayment(params, callback);
    }
}
