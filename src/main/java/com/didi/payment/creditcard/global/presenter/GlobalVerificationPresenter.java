/*
 * Presenter for the verify contract, with two requests. sendVerifyCode calls the model's
 * cancelSign with the fixed value 150; verifyCardInfo submits the entered code through
 * verifyWithdraw. Each shows the view's loading dialog, dismisses it when a response or failure
 * arrives, and maps the result onto view calls. The model is built from the view's context in the
 * constructor, so the view must be non-null before any request.
 */
package com.didi.payment.creditcard.global.presenter;

import android.text.TextUtils;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardVerifyContract;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class GlobalVerificationPresenter implements CreditCardVerifyContract.IPresenter {

    private CreditCardModel creditCardModel;
    private CreditCardVerifyContract.IView view;

    public GlobalVerificationPresenter(CreditCardVerifyContract.IView view) {
        this.view = view;
        creditCardModel = new CreditCardModel(view.getContext());
    }
    @Override
    public void sendVerifyCode(String cardIndex) {
        view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        // The value 150 is passed to the model as-is.
        creditCardModel.cancelSign(150,
            cardIndex,
            new RpcService.Callback<SignCancelResult>(){
                @Override
                public void onSuccess(SignCancelResult result) {
                    handleSignCancelResult(result);
                }

                @Override
                public void onFailure(IOException e) {
                    // A network failure only closes the loading dialog; no message is shown.
                    view.dismissLoadingDialog();
                }

                private void handleSignCancelResult(SignCancelResult data){
                    view.dismissLoadingDialog();
                    if (data == null) {
                        return;
                    }
                    // Prefers hingMsg and falls back to errMsg when it is empty, so the toast text
                    // can still be empty or null.
                    String message = TextUtils.isEmpty(data.hingMsg) ? data.errMsg : data.hingMsg;
                    // Only errNo 0 calls onCancelSignSuccess. Every other errNo, listed or not,
                    // only shows the message.
                    if (data.errNo == 0) {
                        // 成功
                        view.showToast(message);
                        view.onCancelSignSuccess();
                    } else if (data.errNo == 10601 || data.errNo == 1020 || data.errNo == 10403) {
                        view.showToast(message);
                    } else {
                        // 其他错误
                        view.showToast(message);
                    }
                }
            });
    }

    @Override
    public void verifyCardInfo(String cardIndex, String productId, String verifyCode) {
        // The error text is read once, before the request, and captured by the callback for every
        // failure path.
        String errMsg = view.getContext().getString(R.string.one_payment_creditcard_global_net_connerror);
        view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        creditCardModel.verifyWithdraw(
            cardIndex,
            productId,
            verifyCode,
            new RpcService.Callback<WithdrawVerifyResult>(){
                @Override
                public void onSuccess(WithdrawVerifyResult result) {
                    handleVerifyResult(result);
                }

                @Override
                public void onFailure(IOException e) {
                    view.dismissLoadingDialog();
                    view.showToast(errMsg);
                }

                void handleVerifyResult(WithdrawVerifyResult data) {
                    view.dismissLoadingDialog();
                    if (data == null || data.content == null) {
                        view.showToast(errMsg);
                        return;
                    }
                    int code = data.content.code;
                    String message = data.content.frontMsg;
                    // For 100001 the view shows a toast and keeps a verify loading shown; for
                    // 100002 and 100003 it shows a toast and hides it. For 100004 the view
                    // receives the message and the response's verify info. Any other code shows
                    // the generic error.
                    switch (code) {
                        case 100001:
                            view.showToast(message);
                            view.showVerifyLoading();
                            break;
                        case 100002:
                        case 100003:
                            view.showToast(message);
                            view.hideVerifyLoading();
                            break;
                        case 100004:
                            view.showVerifyError(message, data.getVerifyInfo());
                            break;
                        default:
                            view.showToast(errMsg);
                            break;
                    }
                }
            }
        );
    }
}
