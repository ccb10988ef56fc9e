package com.didi.payment.paymethod.sign.channel.paypal.presenter;

import com.didi.payment.paymethod.open.cons.Channel;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.paymethod.sign.channel.paypal.contract.PayPalSignDetailContract;

/** Removes the user's PayPal sign through the wallet server. */
public class PayPalSignDetailPresenter implements PayPalSignDetailContract.Presenter {
    private final PayPalSignDetailContract.View view;
    private final SignHelper signHelper;

    public PayPalSignDetailPresenter(PayPalSignDetailContract.View view) {
        this.view = view;
        this.signHelper = new SignHelper(view.getActivity());
    }

    @Override
    public void removeSign() {
        view.showLoadingDialog();
        signHelper.cancelSign(Channel.PAYPAL, 1, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(SignResult signResult) {
                view.dismissLoadingDialog();
                view.showSuccessAndFinish(signResult.errmsg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.dismissLoadingDialog();
                view.showErrorToast(msg);
            }
        });
    }
}
