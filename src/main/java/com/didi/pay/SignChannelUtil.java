/*
 * Drives a channel sign-up in two round trips. The channel id and bind type from the params go to
 * SignHelper, whose reply supplies the sign page URL, its params and back and cancel URLs; that
 * page is opened for a result. When the page returns, the wallet's sign-status list is fetched and
 * searched for the channel. Each outcome reaches the ResultCallback through answer as a flag plus
 * a code and message map: 0 for a confirmed sign, -2 when the list does not show it, -1 when the
 * status query fails, and SignHelper's code when the sign request fails.
 */
package com.didi.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.ResultCallback;
import com.didi.api.impl.SignChannelInter;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.base.web.WebSignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.wallet.china.signlist.presenter.SignListPresenter;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The sign (bind a pay channel) service of UniversalPayAPI.sign: asks the wallet server to sign
 * the channel named by the params, opens the channel's sign page it names and, when the user
 * leaves that page, answers success only if the wallet server then lists the channel signed.
 */
public class SignChannelUtil implements SignChannelInter {
    @Override
    public void startSign(Activity activity, Map<String, String> params, final ResultCallback resultCallback) {
        // A null params map, or a missing or non-numeric value, becomes 0 through toInt.
        int channelId = toInt(params == null ? null : params.get(UniversalPayAPI.SIGNPARAM.channelIdKey));
        int bindType = toInt(params == null ? null : params.get(UniversalPayAPI.SIGNPARAM.bindTypeKey));
        new SignHelper(activity).requestSignInfo(channelId, bindType, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(SignResult signResult) {
                WebSignParam page = new WebSignParam();
                page.url = signResult.signUrl;
                page.params = signResult.signParam;
                page.backUrl = signResult.backUrl;
                page.cancelUrl = signResult.cancelUrl;
                // The page's resultCode and data are ignored: whether the user finished or backed
                // out, only the server's sign list decides the answer.
                ActivityLauncher.fromActivity(activity).startForResult(WebBrowserUtil.buildIntent(activity, page),
                        (resultCode, data) -> answerSigned(activity, channelId, resultCallback));
            }

            @Override
            public void onFailed(int code, String msg) {
                answer(resultCallback, false, code, msg);
            }
        });
    }

    /** Answers whether the wallet server now lists the channel signed (-2 when it does not). */
    private static void answerSigned(Activity activity, int channelId, ResultCallback resultCallback) {
        // Only the base params are sent; the list comes back for all channels and is filtered here
        // by channel id.
        new RpcServiceFactory(activity).newRpcService(SignListPresenter.SignListService.class, SignHelper.getHost())
                .getSignStatus(PayBaseParamUtil.getBaseParams(activity), new RpcService.Callback<SignStatus>() {
                    @Override
                    public void onSuccess(SignStatus status) {
                        if (status != null && status.errno == 0 && status.signInfoArrayList != null) {
                            for (SignInfo info : status.signInfoArrayList) {
                                // signStatus 1 counts as signed; the first match answers and
                                // returns, so the callback fires once.
                                if (info.channelId == channelId && info.signStatus == 1) {
                                    answer(resultCallback, true, 0, "");
                                    return;
                                }
                            }
                        }
                        // A null status gives an empty message; a failed errno or a list without
                        // the channel answers with -2 and the server's errmsg.
                        answer(resultCallback, false, -2, status == null ? "" : status.errmsg);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        answer(resultCallback, false, -1, e.getMessage());
                    }
                });
    }

    private static void answer(ResultCallback resultCallback, boolean signed, int code, String msg) {
        // The map always holds both keys, even on success, where msg is "".
        Map<String, Object> result = new HashMap<>();
        result.put(UniversalPayAPI.PAYSTATUS.codeKey, code);
        result.put(UniversalPayAPI.PAYSTATUS.msgKey, msg);
        // With a null callback the result is built and then dropped.
        if (resultCallback != null) {
            resultCallback.onResult(signed, result);
        }
    }

    private static int toInt(String value) {
        // For example "12" gives 12, while null, "" and "x" all give 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
