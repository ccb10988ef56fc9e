/*
 * Drives the add-card submission. submitSignCard strips spaces from the card number and has
 * CardEncryption encrypt the card data, the risk data and the AES key. It then posts them through
 * CreditCardModel.signCard behind a loading dialog. An error answer shows a tip dialog. A
 * verify_url answer hands the issuer page data to the view. A plain acceptance swaps the dialog to
 * a querying message and calls start(). start() polls the sign state and calls itself again while
 * the answer is processing, up to MAX_POLL_TIMES requests. It resets the shared pollTimes counter
 * on every final outcome or network failure.
 */
package com.didi.payment.creditcard.global.presenter;

import android.text.TextUtils;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardAddContract;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didi.payment.creditcard.global.utils.CardEncryption;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the card of the add-card page to the gateway, encrypted: the gateway either accepts it
 * or names the issuer's verification page, after which the page asks for the sign's outcome
 * (start()), polling while it is still processing.
 */
public class GlobalAddAccountPresenter implements CreditCardAddContract.IPresenter {
    /**
     * Caps one poll chain. pollTimes goes 1 and 2 (both below 3, so it retries), then reaches 3 on
     * the third processing answer, which falls through to the failure branch.
     */
    public static final int MAX_POLL_TIMES = 3;

    private final CreditCardAddContract.IView view;
    private final CreditCardModel model;
    /**
     * Captured once at construction. The time since then, in milliseconds, is passed to
     * encryptRiskInfo on every submit.
     */
    private final long pageStartTime = System.currentTimeMillis();
    /**
     * Set by verifySignCard and submitSignCard. start() reads its bindType, falling back to 0 when
     * it is null.
     */
    private SignCardParam signCardParam;
    /**
     * Counts processing answers in the current poll chain. Only the poll callbacks change it.
     */
    private int pollTimes;

    public GlobalAddAccountPresenter(CreditCardAddContract.IView view) {
        this.view = view;
        // The view must already return a usable context while the presenter is being constructed.
        this.model = new CreditCardModel(view.getContext());
    }

    @Override
    public void verifySignCard(SignCardParam signCardParam) {
        // Only stores the parameter and sends no request. A later start() uses its bindType.
        this.signCardParam = signCardParam;
    }

    @Override
    public boolean isSignCardValid(SignCardParam signCardParam) {
        return signCardParam != null;
    }

    @Override
    public void submitSignCard(String cardNo, String expiryDate, String cvv, int cardType, int digitCount,
                               boolean isOcr, String ocrCardNo, SignCardParam signCardParam) {
        this.signCardParam = signCardParam;
        // Null becomes "", so the encryption and risk calls always get a non-null number without
        // spaces.
        String number = cardNo == null ? "" : cardNo.replaceAll("\\s", "");
        CardEncryption encryption = CardEncryption.getInstance();
        Map<String, Object> params = new HashMap<>();
        // signCardParam must be non-null here, because its bindType is read directly.
        params.put("bind_type", signCardParam.bindType);
        params.put("card_type", cardType);
        params.put("digit_count", digitCount);
        params.put("card_info", encryption.encryptCardInfo(number, expiryDate, cvv));
        params.put("risk_info", encryption.encryptRiskInfo(view.getContext(), number, expiryDate, cvv, cardType,
                isOcr, ocrCardNo, System.currentTimeMillis() - pageStartTime, signCardParam));
        params.put("encrypt_key", encryption.encryptAesKeyWithRsa());
        view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_loading));
        model.signCard(params, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                view.dismissLoadingDialog();
                // A null answer is handled the same way as a connection error.
                if (result == null) {
                    view.showToast(view.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
                } else if (result.errno != 0) {
                    view.showTipDialog(result.errmsg);
                } else if (!TextUtils.isEmpty(result.verify_url)) {
                    view.showVerifyInfo(result.verify_url, result.post_data, result.req_url);
                } else {
                    // The dialog shown here stays up through every poll retry. Only the final
                    // branches of start() dismiss it.
                    view.showLoadingDialog(view.getContext().getString(R.string.one_payment_creditcard_global_net_querying));
                    start();
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                view.showToast(view.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }

    @Override
    public void submitSignCardSimple(String cardNo, String expiryDate, String cvv, int digitCount, boolean isOcr,
                                     String ocrCardNo, SignCardParam signCardParam) {
        // Sends card type 0, with everything else passed through.
        submitSignCard(cardNo, expiryDate, cvv, 0, digitCount, isOcr, ocrCardNo, signCardParam);
    }

    /** Asks for the outcome of the sign; a signed card ends the page with its index. */
    @Override
    public void start() {
        model.pollSignResult(signCardParam == null ? 0 : signCardParam.bindType, new RpcService.Callback<PollResult>() {
            @Override
            public void onSuccess(PollResult result) {
                // ++pollTimes is evaluated only for a non-null processing answer, because of the
                // short-circuit, so other statuses never advance the counter.
                if (result != null && result.status == PollResult.STATUS_PROCESSING && ++pollTimes < MAX_POLL_TIMES) {
                    start();
                    return;
                }
                // The reset gives the next start() chain its full three requests.
                pollTimes = 0;
                view.dismissLoadingDialog();
                if (result != null && result.status == PollResult.STATUS_SUCCESS) {
                    view.showErrorMessage(result.card_index);
                } else {
                    // The reason shown is the view's card number when it is non-empty, otherwise
                    // the gateway's fail_msg when it is non-empty, otherwise the failure-title
                    // string. A null result skips straight to the title.
                    String reason = !TextUtils.isEmpty(view.getCardNumber()) ? view.getCardNumber()
                            : result != null && !TextUtils.isEmpty(result.fail_msg) ? result.fail_msg
                            : view.getContext().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_title);
                    view.showTipDialog(reason);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure ends the chain and also resets the counter.
                pollTimes = 0;
                view.dismissLoadingDialog();
                view.showToast(view.getContext().getString(R.string.one_payment_creditcard_global_net_connerror));
            }
        });
    }
}
