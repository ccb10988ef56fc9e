/*
 * Runs the sign-list page for its view: it loads the channel list and sends each change, and
 * requestSignStatus is the single reload point. The page's own service and its SignHelper both
 * point at the host from SignHelper.getHost. sign, cancelSign, setDefaultPay and switchAutoPay
 * each end in requestSignStatus after the server answers; the last two reload even when the
 * request failed. A sign whose answer names a sign page opens that page instead of reloading.
 * Loading dialogs are shown for loading, signing and cancelling; setDefaultPay and switchAutoPay
 * show none themselves, though the reload they trigger does.
 */
package com.didi.payment.wallet.china.signlist.presenter;

import android.text.TextUtils;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.contract.SignListContract;
import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.Map;

/**
 * Loads the user's pay channels and their signed state from the wallet server, and sends the
 * changes the page asks for; after each change the list is loaded again. Signing a channel opens
 * the sign page the server names.
 */
public class SignListPresenter implements SignListContract.Presenter {

    public interface SignListService extends RpcService {
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/withhold/signStatus")
        Object getSignStatus(@BodyParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);

        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/withhold/setDefault")
        Object setDefault(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/withhold/autoPay")
        Object switchAutoPay(@BodyParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);
    }

    private final SignListContract.View view;
    private final SignListService service;
    private final SignHelper signHelper;

    /**
     * Both clients are built once from the view's context, and the host is read at that moment.
     */
    public SignListPresenter(SignListContract.View view) {
        this.view = view;
        service = new RpcServiceFactory(view.getContext()).newRpcService(SignListService.class, SignHelper.getHost());
        signHelper = new SignHelper(view.getContext());
    }

    private Map<String, Object> params() {
        // A new map on each call, so each request can add its own fields freely.
        return PayBaseParamUtil.getBaseParams(view.getContext());
    }

    private String loading() {
        return view.getContext().getString(R.string.wallet_loading);
    }

    @Override
    public void requestSignStatus() {
        // The dialog is dismissed in both callbacks, so it closes whether the load succeeds or
        // fails.
        view.showLoadingDialog(loading());
        service.getSignStatus(params(), new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus status) {
                view.dismissLoadingDialog();
                // Only a non-zero errno counts as a server error; the message is shown and the
                // list is replaced by the empty view.
                if (status != null && status.errno != 0) {
                    view.showErrorToast(status.errmsg);
                    view.showEmptyView();
                    return;
                }
                view.onSignStatusLoaded(status);
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure shows the empty view with no toast.
                view.dismissLoadingDialog();
                view.showEmptyView();
            }
        });
    }

    @Override
    public void sign(SignInfo signInfo) {
        view.showLoadingDialog(loading());
        // bind_type is always 0 here. signResult is never null in onSuccess, because SignHelper's
        // wrapper only calls onSuccess with a body whose errno is 0.
        signHelper.requestSignInfo(signInfo.channelId, 0, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(SignResult signResult) {
                view.dismissLoadingDialog();
                // When the server names a sign page, the user finishes signing there and no reload
                // happens now; with no page, the sign is already done, so the list is reloaded.
                if (!TextUtils.isEmpty(signResult.signUrl)) {
                    view.openWebUrl(signResult.signUrl);
                } else {
                    requestSignStatus();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                view.dismissLoadingDialog();
                view.showErrorToast(msg);
            }
        });
    }

    @Override
    public void openNoPassword(SignInfo signInfo, int accountType) {
        // accountType is not used; this does exactly what sign does.
        sign(signInfo);
    }

    @Override
    public void setDefaultPay(int channelId, String signScene) {
        Map<String, Object> params = params();
        params.put("channel_id", channelId);
        params.put("sign_scene", signScene);
        // No loading dialog here; reloadAfter reloads the list whatever the answer.
        service.setDefault(params, reloadAfter());
    }

    @Override
    public void cancelSign(int channelId, int accountType, String signScene) {
        view.showLoadingDialog(loading());
        // signScene is not sent; only the channel and account type reach the server.
        signHelper.cancelSign(channelId, accountType, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(SignResult signResult) {
                view.dismissLoadingDialog();
                requestSignStatus();
            }

            @Override
            public void onFailed(int code, String msg) {
                view.dismissLoadingDialog();
                view.showErrorToast(msg);
            }
        });
    }

    @Override
    public void switchAutoPay(AutoPayInfo autoPayInfo, boolean isOpen) {
        Map<String, Object> params = params();
        params.put("id", autoPayInfo.id);
        // The switch is sent as 1 for on and 0 for off.
        params.put("open", isOpen ? 1 : 0);
        service.switchAutoPay(params, reloadAfter());
    }

    private RpcService.Callback<SignResult> reloadAfter() {
        // A non-zero errno shows the server's message, but the list still reloads so the page
        // matches the server's state.
        return new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                if (result != null && result.errno != 0) {
                    view.showErrorToast(result.errmsg);
                }
                requestSignStatus();
            }

            @Override
            public void onFailure(IOException e) {
                // No message is available on a network failure, so the toast gets null; the reload
                // still runs.
                view.showErrorToast(null);
                requestSignStatus();
            }
        };
    }
}
